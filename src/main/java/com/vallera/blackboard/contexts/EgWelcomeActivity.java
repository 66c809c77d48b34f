/*
 * Runs a welcome screen that tracks awards, classroom messages and an RSS feed, and shows what is
 * new by filling a logo image, toggling icons in messageType and opening popups. A subclass is
 * expected to set the user, user name, storage directories, feed URL, mTrophyBtn and tf, then call
 * setupNotificationLogic, setupMessages and checkEgNotifications. checkEgNotifications loads the
 * cached feed list and starts RetrieveRSSFeeds, which parses the feed into itemlist off the UI
 * thread and, back on it, updates the logo and may pop up one sale item. itemlist holds the feeds
 * just fetched and cachelist the feeds already seen, saved in the first storage directory;
 * comparing the two decides whether the RSS side counts as new. Each time the window gains focus,
 * the trophy button is refreshed and either the one-time auto sign-in hint or the first unread
 * message is shown.
 */
package com.vallera.blackboard.contexts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.vallera.blackboard.math.arithmetic.awards.Achievements;
import com.vallera.blackboard.math.arithmetic.dialogs.AwardNotificationPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.NewFeedNotificationPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.NewMessageNotificationPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.NotificationListPopup;
import com.vallera.blackboard.math.arithmetic.dialogs.OnStartFeedLinkListener;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.awards.Award;
import com.vallera.blackboard.math.awards.AwardReviewerActivity;
import com.vallera.blackboard.math.companion.service.commands.UserMessage;
import com.vallera.client.rssreader.CachedRSSData;
import com.vallera.client.rssreader.RSSFeedList;
import com.vallera.client.rssreader.RSSItem;
import com.vallera.client.rssreader.RSSParser;
import com.vallera.student.messages.ClassroomMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This activity provides the welcome screen.
 *
 * An RSS feed and a messaging service are also part of the welcome screen.  These use the
 * following classes:
 * <p/>
 * {@link NotificationListPopup}: This class creates a popup list used for both the RSS feeds
 * and messages.
 * <p/>
 * {@link NewMessageNotificationPopup}: This class announces when a new message comes in;
 * touching it opens the messages popup list.
 * <p/>
 * RSSParser:  This parser takes an RSS XML file and fills a list of {@link RSSItem}s.
 * <p/>
 * {@link NewMessageTypeWidget}: This widget displays when new messages and/or RSS feeds have
 * come in.
 */
public class EgWelcomeActivity extends AppCompatActivity {
    /**
     * Created in setupMessages only when userName is set; null means no message store, and every
     * caller here checks for null before use.
     */
    protected ClassroomMessages mMessages;
    /**
     * The latest new-message popup, kept so that newMessagePopupListener can dismiss it when it is
     * touched.
     */
    protected NewMessageNotificationPopup mMessagePopup;
    /**
     * Looked up in setupMessages and used without a null check by checkEgLogoRSSState and
     * checkEgLogoMessagesState, so setupMessages must run before either of them.
     */
    protected NewMessageTypeWidget messageType;
    /**
     * Joined to the first entry of storageDirList to give the path where cachelist is read and
     * written.
     */
    protected final String FEED_CACHE="feedcache.jsn";
    private String currentUser=null;
    private String userName=null;
    protected String nickName=null;
    protected String avatar=null;
    /**
     * Only the first entry is used; when the list is empty, the feed cache is neither read nor
     * saved.
     */
    protected ArrayList<String> storageDirList=new ArrayList<String>();
    protected Typeface tf = null;
    protected ImageView mEgNotifications=null;
    protected ImageButton mTrophyBtn=null;
    protected Achievements achievements;
    /**
     * Replaced with a new empty list on each checkEgNotifications call, then filled by the
     * background parse.
     */
    private RSSFeedList itemlist=null;
    /**
     * Feeds already recorded as seen; after getFeedCache it is never null, falling back to an
     * empty list.
     */
    private RSSFeedList cachelist=null;
    protected NotificationListPopup rssFeedsList=null;
    /**
     * Read by RetrieveRSSFeeds, so it must be set before checkEgNotifications; if it is null, the
     * URL constructor throws and no feeds are loaded.
     */
    private String RSS_FEED=null;

    /**
     * One-shot flag, cleared the first time the window gains focus, so the hint shows at most once
     * per time it is set.
     */
    protected boolean bShowAutoSignInHelpText=false;

    /**
     * Unlike EgPracticeActivity, a null user is kept as null; the value is also used as a
     * preference-key prefix and passed to Achievements in onStart, so it should be set before the
     * activity starts.
     */
    public void setCurrentUser(String user) {
        currentUser = user;
    }

    /**
     * Must be set before setupMessages, because a null name leaves mMessages null and disables all
     * message features.
     */
    public void setUserName(String name) {
        userName = name;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    protected void setRSSFeedURL(String url) {
        RSS_FEED = url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the feed lists, message store and achievements; paths that guard against null,
        // such as checkEgLogoRSSState, then treat them as absent.
        mEgNotifications = null;
        itemlist = null;
        cachelist = null;
        rssFeedsList = null;
        mMessages = null;
        achievements = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rebuilt on every start, so the award state read by setAwardButtonState on the following
        // focus gain reflects the current user.
        achievements = new Achievements(this,currentUser);
    }

    /**
     * When this activity gains focus, the award button is refreshed and either the auto sign-in
     * hint or the first unread message is shown in a popup.
     *
     */
    public void onWindowFocusChanged (boolean hasFocus) {
        if(hasFocus) {
            // Refreshed on every focus gain, so awards unlocked while another activity was in
            // front appear on return.
            setAwardButtonState();
        }

        // The hint takes priority: on the focus gain that shows it, the else-if skips the
        // unread-message popup, which then waits for a later focus gain.
        if(bShowAutoSignInHelpText && hasFocus) {
            final int[] loc = new int[2];
            // Cleared before the popup is built, so later focus changes fall through to the
            // message branch.
            bShowAutoSignInHelpText = false;

            Point p = new Point();
            String description = "You are automatically signed in, when there is only one user profile defined.";
            // Anchors the hint 5 px from the left and 8 px above the logo's top; with no logo, it
            // uses a fixed y of 120.
            if(mEgNotifications != null) {
                mEgNotifications.getLocationInWindow(loc);
                p.x = 5;
                p.y = loc[1]-8;
            } else {
                p.x = 5;
                p.y = 120;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int max_width = 300;
            // Allows three quarters of the screen width, for example 1080 px gives 810;
            // showAutoSignInPopup still caps this at 380. A zero width keeps 300.
            if(metrics.widthPixels != 0) {
                max_width = (metrics.widthPixels * 3)/4;
            }
            // doInBackground has no work and returns no icon, so the popup is effectively built in
            // onPostExecute on the UI thread.
            new showAutoSignInPopup(description, max_width, p).execute();
        } else if(hasFocus && mMessages != null && mMessages.unreadMessages()) {
            UserMessage message = mMessages.getFirstUnReadMessage();

            if(message != null && mEgNotifications != null) {
                int[] loc = new int[2];

                Point p = new Point();
                mEgNotifications.getLocationInWindow(loc);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                // Width runs from the logo's left edge to the screen's right edge, less 10 px; for
                // example a 1080 px screen with the logo at x=40 gives 1030. A negative result
                // falls back to 300.
                int popup_width = width - loc[0]-10;
                if(popup_width < 0) {
                    popup_width = 300;
                }
                p.x = loc[0];
                // Places the popup directly below the logo.
                p.y = loc[1]+mEgNotifications.getHeight();

                new showNewMessagePopup(popup_width,p).execute(message);
            }
        }
    }

    /**
     * Picks one of three button states: in demo mode it is enabled with the locked image and shows
     * a toast; with unlocked awards it opens the award reviewer at full alpha; otherwise it is
     * disabled at alpha 128 of 255. mTrophyBtn and achievements must be non-null by the time focus
     * is gained.
     */
    private void setAwardButtonState() {
        if(DemoAppLibrary.IsDemo()) {
            mTrophyBtn.setEnabled(true);
            mTrophyBtn.setImageResource(R.drawable.locked_award);
            mTrophyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayDemoToast();
                }
            });
        } else if(achievements.getUnlockedAwards().size() > 0) {
            mTrophyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent reviewIntent = new Intent(v.getContext(), AwardReviewerActivity.class);
                    reviewIntent.putExtra("currentUser", getCurrentUser());
                    reviewIntent.putExtra("nick_name",nickName);
                    reviewIntent.putExtra("avatar",avatar);
                    startActivityForResult(reviewIntent, 0);
                }
            });
            mTrophyBtn.setEnabled(true);
            // setImageAlpha exists from API 16; older devices use ImageView's int setAlpha for the
            // same 0 to 255 scale.
            if (Build.VERSION.SDK_INT < 16) {
                mTrophyBtn.setAlpha(255);
            } else {
                mTrophyBtn.setImageAlpha(255);
            }

            // Replaces the button image depending on whether any awards are recent.
            checkAwardData();
        } else {
            mTrophyBtn.setEnabled(false);
            mTrophyBtn.setImageResource(R.drawable.locked_award);
            if (Build.VERSION.SDK_INT < 16) {
                mTrophyBtn.setAlpha(128);
            } else {
                mTrophyBtn.setImageAlpha(128);
            }
        }
    }

    public void displayDemoToast() {
        // The toast text is set from a string resource after creation rather than passed to
        // makeText.
        Toast currentToast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
        if(currentToast != null) {
            currentToast.setText(getString(R.string.not_available));
            currentToast.show();
        }
    }

    /**
     * With recent awards, the button shows an animated image and may open a popup. The cast
     * requires the new_unlocked_awards resource to be an AnimationDrawable.
     */
    private void checkAwardData() {
        if(achievements.getRecentAwards().size()>0) {
            mTrophyBtn.setImageResource(R.drawable.new_unlocked_awards);
            AnimationDrawable ad = (AnimationDrawable)mTrophyBtn.getDrawable();
            ad.start();
            showAwardPopup();
        } else {
            mTrophyBtn.setImageResource(R.drawable.award_btn_selector);
        }
    }

    private void showAwardPopup() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The per-user key makes the popup show only while that flag is true; it is cleared below,
        // so the popup appears once until the flag is set true again.
        boolean bShowAwardNotification = sharedPrefs.getBoolean(currentUser+"newAwardsAvailable", false);

        if(bShowAwardNotification) {
            int[] loc = new int[2];

            Point p = new Point();
            mTrophyBtn.getLocationInWindow(loc);
            // Centres on the button, shifted right by 22 px, and sits just below it.
            p.x = loc[0]+mTrophyBtn.getWidth()/2+22;
            p.y = loc[1] + mTrophyBtn.getHeight();
            String message = "";
            Drawable icon = null;
            // Reached only from checkAwardData after recent awards were found, so get(0) has an
            // element. Two or more awards give a generic title and icon, while exactly one uses
            // its own title and image.
            if(achievements.getRecentAwards().size()>1) {
                message = "New Awards!";
                icon = ResourcesCompat.getDrawable(getResources(), R.drawable.example_award, null);
            } else {
                Award award = achievements.getRecentAwards().get(0);
                message = award.getTitle();
                icon = ResourcesCompat.getDrawable(getResources(), award.getImage(), null);
            }
            SharedPreferences.Editor edit = sharedPrefs.edit();
            edit.putBoolean(currentUser+"newAwardsAvailable", false);
            // commit writes synchronously, so the flag is already false before the popup is
            // created.
            edit.commit();
            new AwardNotificationPopup(this,p,message,icon);
        }
    }

    protected void showHelpDialog() {
        new HelpDialog(this,tf,"WelcomePageHelp.html").show();
    }

    /**
     * Ends by refreshing the logo so the message state shows at once; if no feed has been fetched
     * yet, itemlist is null and the RSS check contributes nothing.
     */
    protected void setupMessages(Context context) {
        messageType = (NewMessageTypeWidget)findViewById(R.id.newMessagType);

        if(userName != null) {
            mMessages = new ClassroomMessages(context,userName);
        } else
            mMessages = null;

        checkEgLogoState();
    }

    protected void setupNotificationLogic() {
        mEgNotifications = (ImageView)findViewById(R.id.EgLogo);

        //Touching the Eg logo opens the notification options dialog
        if(mEgNotifications != null) {
            mEgNotifications.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN opens the dialog, and returning true for every action
                    // consumes the rest of the gesture, so one tap opens one dialog.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        viewNotificationOptionsDialog();
                    }

                    //Consume the event so that it does not propagate up
                    return true;
                }
            });
        }
    }

    protected void checkEgNotifications() {
        // A fresh list discards the previous fetch; the background task fills this list while the
        // UI thread reads it only in onPostExecute.
        itemlist = new RSSFeedList();

        // The cache is loaded only on the first call; later calls reuse the in-memory list.
        if(cachelist == null)
            getFeedCache();
        new RetrieveRSSFeeds().execute();
    }

    private void setEgLogoStateOn(boolean bFilled) {
        if(mEgNotifications != null) {
            if (bFilled) {
                mEgNotifications.setImageResource(R.drawable.full_eg);
            } else {
                mEgNotifications.setImageResource(R.drawable.transparent_eg);
            }
        }
    }

    protected void checkEgLogoState() {
        // The non-short-circuit | makes both checks run, so both icons in messageType are updated
        // even when the RSS check already returns true.
        boolean bTurnOn = checkEgLogoRSSState() | checkEgLogoMessagesState();
        setEgLogoStateOn(bTurnOn);

        return;
    }

    /**
     * Decides newness by count alone: no live feeds changes nothing; equal cache and live sizes
     * clear the RSS icon; any other sizes, for example 5 cached and 6 live, mark it new.
     */
    protected boolean checkEgLogoRSSState() {
        boolean bTurnOn = false;

        if(itemlist != null) {
            if(itemlist.size() == 0) {
            } else if(cachelist != null && cachelist.size() == itemlist.size()) {
                messageType.clearType(R.drawable.new_rss_icn);
            } else {
                bTurnOn = true;
                messageType.setNewType(R.drawable.new_rss_icn);
            }
        }

        return bTurnOn;
    }

    /**
     * A null message store counts as having no unread messages and clears the message icon.
     */
    protected boolean checkEgLogoMessagesState() {
        boolean bTurnOn = false;

        if(mMessages != null && mMessages.unreadMessages()) {
            bTurnOn = true;
            messageType.setNewType(R.drawable.new_message_icn);
        } else {
            messageType.clearType(R.drawable.new_message_icn);
        }

        return bTurnOn;
    }

    /**
     * Empty hook for the welcome-note button; a subclass can override it to show its note.
     */
    protected void showWhatsNewNote() {}

    protected void viewNotificationOptionsDialog() {
        // Each of the three buttons dismisses the dialog before acting, so the list popup or note
        // opens after the dialog has closed.
        final Dialog dialog = new Dialog(this, R.style.MessageFeedDialog);
        dialog.setContentView(R.layout.select_message_dialog);

        ImageButton viewWelcomeNote = (ImageButton)dialog.findViewById(R.id.viewWelcomeNoteBtn);
        viewWelcomeNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWhatsNewNote();
            }
        });

        ImageButton viewRSSFeedsBtn = (ImageButton)dialog.findViewById(R.id.viewNotificationsBtn);
        viewRSSFeedsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRetrievedRSSFeedsList();
            }
        });
        // The feeds button is disabled only when both the live and cached lists are null or empty.
        if((itemlist == null || itemlist.size() == 0) && (cachelist == null || cachelist.size() == 0)) {
            viewRSSFeedsBtn.setEnabled(false);
        }

        ImageButton viewMessagesBtn = (ImageButton)dialog.findViewById(R.id.viewTeacherMesgsBtn);
        viewMessagesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShowTeacherMessagesList();
            }
        });
        // Counts all messages, read or unread, so the list stays reachable after every message has
        // been read.
        if(mMessages == null || mMessages.getMessages().size() == 0) {
            viewMessagesBtn.setEnabled(false);
        }

        Button cancelButton = (Button)dialog.findViewById(R.id.cancelBtn);
        cancelButton.setTypeface(tf);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Creates the first storage directory if needed and writes cachelist there; it does nothing
     * when no directory is set.
     */
    private void saveFeedCache() {
        File createFile;
        CachedRSSData cache = new CachedRSSData();

        if(storageDirList != null && storageDirList.size() != 0) {
            createFile = new File(storageDirList.get(0));
            createFile.mkdirs();

            String savedFeedsFile = storageDirList.get(0)+"/"+FEED_CACHE;
            cache.storeFeeds(this,cachelist,savedFeedsFile);
        }
    }

    /**
     * Replaces cachelist with the file contents on every call, so additions made in memory but not
     * yet saved are lost; a failed or missing read leaves an empty list.
     */
    private void getFeedCache() {
        if(storageDirList != null && storageDirList.size() != 0) {
            CachedRSSData cache = new CachedRSSData();
            String savedFeedsFile = storageDirList.get(0)+"/"+FEED_CACHE;
            cachelist = cache.readFullFeedList(this,savedFeedsFile);
        }

        if(cachelist == null)
            cachelist = new RSSFeedList();
    }

    /**
     * Reloads the cache and, when live feeds exist, refreshes it from them with cloneList and
     * saves it before building the list popup from the cache. A zero screen width falls back to
     * 300, and the popup is 10 px narrower.
     */
    private void showRetrievedRSSFeedsList() {
        int width;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        if(width == 0)
            width = 300;

        getFeedCache();

        if(cachelist != null) {
            if(itemlist != null && itemlist.size() != 0) {
                cachelist.cloneList(itemlist);
                saveFeedCache();
            }
        } else
            getFeedCache();

        rssFeedsList = new NotificationListPopup(this, width - 10, startFeedListener, cachelist);
    }

    /**
     * Shared by the feed list popup and the single-feed popup: it drops the list reference, starts
     * the selected feed's intent and refreshes the logo.
     */
    OnStartFeedLinkListener startFeedListener = new OnStartFeedLinkListener() {

        @Override
        public void feedSelectionChange(Intent feed) {
            rssFeedsList = null;
            startActivity(feed);
            checkEgLogoState();
        }
    };

    /**
     * Shows the logo hint once per user, keyed in default preferences, and returns true only on
     * the call that shows it.
     */
    private boolean postNotificationExplaination() {
        boolean bPopupExplaination = false;

        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showenHint = appPreferences.getBoolean(getCurrentUser()+"EgLogoHint",false);
        if(!showenHint) {
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putBoolean(getCurrentUser()+"EgLogoHint",true);
            editor.commit();

            // A bare RSSItem carries the hint text through the same popup path used for feeds.
            RSSItem fake = new RSSItem();
            fake.description="Tap the Eg logo to access notifications and messages. When the Eg is colored in, there is a new feed.";
            showNotificationPopup(fake);
            bPopupExplaination = true;
        }

        return bPopupExplaination;
    }

    /**
     * With live feeds, the first call only shows the hint and fills the logo; later calls look for
     * a sale item to announce. With no live feeds, only the hint can appear.
     */
    private void confirmRSSNotifications() {
        if(itemlist != null && itemlist.size() != 0) {
            if(postNotificationExplaination()) {
                setEgLogoStateOn(true);
            } else {
                RSSItem popupItem = null;
                // Reloads from file so the newness check below compares against what was saved;
                // getFeedCache guarantees cachelist is non-null for the add calls.
                getFeedCache();

                ArrayList<RSSItem> liveFeeds = itemlist.getListOfFeeds();
                // With an empty cache, only the first sale item is picked and cached.
                if (cachelist == null || cachelist.getListOfFeeds().size() == 0) {
                    for (RSSItem liveFeed : liveFeeds) {
                        //Only display the first sale RSS
                        if ("Sale".equalsIgnoreCase(liveFeed.notificationType)) {
                            popupItem = liveFeed;
                            cachelist.add(popupItem);
                            break;
                        }
                    }
                } else {
                    // With an existing cache, every uncached sale item is added and the last one
                    // becomes the popup; for example, live items A (sale), B (news) and C (sale)
                    // with A cached add and show C.
                    for (RSSItem liveFeed : liveFeeds) {
                        //Cache every new RSS sale; the last one found is displayed
                        if ((!cachelist.contains(liveFeed)) && ("Sale".equalsIgnoreCase(liveFeed.notificationType))) {
                            popupItem = liveFeed;
                            cachelist.add(popupItem);
                        }
                    }
                }

                if (popupItem != null) {
                    boolean bShowPopup = true;

                    // A popup is suppressed only when both dates are set and today falls before
                    // the start or after the end; an item missing either date is always shown.
                    if (popupItem.startEventDate != null && popupItem.endEventDate != null) {
                        Date todaysDate = Calendar.getInstance(Locale.getDefault()).getTime();

                        if (todaysDate.before(popupItem.startEventDate) || todaysDate.after(popupItem.endEventDate))
                            bShowPopup = false;
                    }

                    if (bShowPopup) {
                        showNotificationPopup(popupItem);
                    }

                    // Saved whether or not the popup was shown, so the picked sale is written to
                    // the cache file either way.
                    saveFeedCache();
                }
            }
        } else {
            postNotificationExplaination();
        }
    }

    /**
     * Does nothing when the logo view is missing, because the popup is anchored below it; the
     * width follows the same rule as the message popup.
     */
    private void showNotificationPopup(RSSItem popupItem) {
        int[] loc = new int[2];

        Point p = new Point();
        if(mEgNotifications != null) {
            mEgNotifications.getLocationInWindow(loc);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int popup_width = width - loc[0] - 10;
            if (popup_width < 0) {
                popup_width = 300;
            }
            p.x = loc[0];
            p.y = loc[1] + mEgNotifications.getHeight();

            new showRSSFeedPopup(popup_width, p).execute(popupItem);
        }
    }

    private void ShowTeacherMessagesList() {
        int width;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        if(width == 0)
            width = 300;
        // The list popup is built from mMessages, which the callers reach only after checking that
        // messages exist or a message popup was shown.
        new NotificationListPopup(this, width - 10,mMessages);
    }

    /**
     * Loads the message image off the UI thread, then builds the popup on the UI thread;
     * dismissing it marks the message read.
     */
    class showNewMessagePopup extends AsyncTask<UserMessage, Void, Drawable> {
        private int width = 0;
        private Point p = null;
        private UserMessage message = null;

        public showNewMessagePopup(int max_width, Point point) {
            width = max_width;
            p = point;
        }

        @Override
        protected Drawable doInBackground(UserMessage... params) {
            Drawable icon = null;

            message = params[0];
            // Only a non-empty image name triggers a load, so the popup can be shown without an
            // icon.
            if (message.getImage() != null && message.getImage().length() > 0) {
                icon = mMessages.getMessageDrawable(EgWelcomeActivity.this,message.getImage());
            }

            return icon;
        }

        @Override
        protected void onPostExecute(Drawable icon) {
            if(isCancelled()) {
                icon = null;
            }

            mMessagePopup = new NewMessageNotificationPopup(EgWelcomeActivity.this, width, p, message, icon, newMessagePopupListener);
            mMessagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Marks the message read by its send time, writes the store out and refreshes
                    // the logo, so the next focus gain moves on to the next unread message.
                    mMessages.setMessageRead(message.getTimeSent());
                    mMessages.writeFileOut();
                    checkEgLogoState();
                }
            });
        }
    }

    /**
     * Touching the new-message popup dismisses it, which runs its read-marking dismiss listener,
     * then opens the full message list.
     */
    private View.OnTouchListener newMessagePopupListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(mMessagePopup != null && mMessagePopup.isShowing()) {
                mMessagePopup.dismiss();
            }
            ShowTeacherMessagesList();

            return true;
        }
    };

    /**
     * Downloads the feed thumbnail in the background; a bad URL or I/O error is printed and leaves
     * the icon null, so the popup still shows without it.
     */
    class showRSSFeedPopup extends AsyncTask<RSSItem, Void, Drawable> {
        private int width = 0;
        private Point p = null;
        private RSSItem feed = null;

        public showRSSFeedPopup(int max_width, Point point) {
            width = max_width;
            p = point;
        }

        @Override
        protected Drawable doInBackground(RSSItem... params) {
            Drawable icon = null;

            feed = params[0];
            if (feed.image != null) {
                try {
                    URL thumb_u = new URL(feed.image);
                    InputStream in = thumb_u.openStream();
                    try {
                        // The stream is closed in the finally block even when decoding fails.
                        icon = Drawable.createFromStream(in, "src");
                    } finally {
                        in.close();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return icon;
        }

        @Override
        protected void onPostExecute(Drawable icon) {
            if(isCancelled()) {
                icon = null;
            }
            // The width is capped at 380 px: a width of 1030 gives 380, 250 gives 250, and 0 gives
            // 380.
            int popupWidth = 380;

            if(width != 0 && width < popupWidth) {
                popupWidth = width;
            }
            // Passing the link and startFeedListener lets a tap on the popup open the feed.
            new NewFeedNotificationPopup(EgWelcomeActivity.this,popupWidth,p,feed.description,feed.link,startFeedListener,icon);
        }
    }

    /**
     * Reuses the feed popup for plain text: it has no link, listener or icon, and the background
     * step does no work.
     */
    protected class showAutoSignInPopup extends AsyncTask<String, Void, Drawable> {
        private int width = 0;
        private Point p = null;
        private String description = null;

        public showAutoSignInPopup(String text, int max_width, Point point) {
            width = max_width;
            p = point;
            description = text;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable icon = null;
            return icon;
        }

        @Override
        protected void onPostExecute(Drawable icon) {
            if(isCancelled()) {
                icon = null;
            }
            int popupWidth = 380;

            if(width != 0 && width < popupWidth) {
                popupWidth = width;
            }
            new NewFeedNotificationPopup(EgWelcomeActivity.this,popupWidth,p,description,null,null,null);
        }
    }

    /**
     * Parses RSS_FEED into itemlist off the UI thread, then updates the logo and the sale popup on
     * the UI thread.
     */
    private class RetrieveRSSFeeds extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            retrieveRSSFeed(RSS_FEED,itemlist);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A true result fills the logo; a false one leaves it as it was, since this path never
            // clears it.
            if(checkEgLogoRSSState())
                setEgLogoStateOn(true);

            // The sale popup and hint run only when no message is unread, so they do not compete
            // with the unread-message popup shown on focus.
            if(mMessages == null || !mMessages.unreadMessages())
                confirmRSSNotifications();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Any failure, whether from a null or bad URL, the network or the parse, is printed and
         * swallowed; onPostExecute still runs with the list as it stands.
         */
        private void retrieveRSSFeed(String urlToRssFeed,RSSFeedList list) {
            try {
                // setup the url
                URL url = new URL(urlToRssFeed);

                // create the factory
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // The feature calls below are wrapped because some readers reject them; if they
                // are rejected, the parse goes on with the reader's defaults.
                factory.setNamespaceAware(true);
                // create a parser
                SAXParser parser = factory.newSAXParser();

                // create the reader (scanner)
                XMLReader xmlreader = parser.getXMLReader();
                // do not resolve external entities from the remote feed
                try {
                    xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException e) {
                    // the reader does not support these features; parse with its defaults
                }
                // instantiate our handler
                RSSParser theRssHandler = new RSSParser(list);
                // assign our handler
                xmlreader.setContentHandler(theRssHandler);
                // get our data via the url class
                InputStream in = url.openStream();
                InputSource is = new InputSource(in);
                // perform the synchronous parse
                try {
                    // The parse is synchronous on this background thread, and the stream is closed
                    // in the finally block even when parsing throws.
                    xmlreader.parse(is);
                } finally {
                    in.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
