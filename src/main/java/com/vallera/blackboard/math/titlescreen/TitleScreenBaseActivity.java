/*
 * Keeps the list of user profiles for the title screen, stores it in shared preferences as one
 * JSON array, and lets the user add, edit and remove profiles through dialogs. Each profile owns
 * three things named after its account name: preference keys prefixed with that name, a folder in
 * external storage and a folder in internal storage. Removing or renaming a profile therefore
 * touches all three. In the add/edit dialog a text watcher decides whether the OK button is
 * enabled, and OK calls checkNewUserCredentials, which changes userList in place. After that,
 * saveUserList writes the list back and notifyUserListChange refreshes the adaptor, so
 * mUserListAdaptor must be set before any change is confirmed.
 */
package com.vallera.blackboard.math.titlescreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallera.blackboard.math.arithmetic.dialogs.EditUserListDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.HelpDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.HyperTextHelpWithImageDialog;
import com.vallera.blackboard.math.arithmetic.dialogs.OnRemoveSelectionListener;
import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.device.storage.util.DeviceStorageInfoActivity;
import com.vallera.student.messages.ClassroomMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleScreenBaseActivity extends AppCompatActivity {
    /**
     * Account name of the built-in guest profile. It also prefixes that profile's preference keys,
     * is rejected as a nickname, and makes removal reset the entry instead of deleting it.
     */
    protected final String DEFAULT_ACCOUNT = "defaultUser";
    /**
     * Preference key that holds the JSON array string written by saveUserList and parsed by
     * loadUserList.
     */
    protected final String SAVED_USER_ACCOUNTS = "Accounts"; //list of registered users
    protected final String IMPORTED_FROM_DEMO = "ImportedFromDemo";
    /**
     * Minimum horizontal distance, in raw screen pixels between the down and up events, for a
     * fling on the avatar to count as a swipe.
     */
    protected final int SWIPE_MIN_DISTANCE = 90; //for "fling" callback

    /**
     * Minimum horizontal fling speed, compared with the absolute velocityX from the gesture
     * detector; slower swipes are ignored even if long enough.
     */
    protected final int SWIPE_THRESHOLD_VELOCITY = 160;

    /**
     * Typeface loaded from assets in onCreate and applied to the title labels, the add/edit dialog
     * and the help dialog; it is null until onCreate has run.
     */
    protected Typeface tf = null;

    // Use loadUserList method to populate list
    protected final ArrayList<RegisteredUser> userList = new ArrayList<>();

    /**
     * Adaptor for the user list view. onPause destroys it and sets it to null, so it has to be
     * created again before notifyUserListChange next runs.
     */
    protected UserListAdaptor mUserListAdaptor;
    protected ListView mListView;

    /**
     * Multi-profile edit dialog created by showUserEditDialog. Whichever listener acts first
     * dismisses it and sets the field to null, and the null checks stop a second dismiss.
     */
    protected EditUserListDialog editUserDialog = null;

    /**
     * Indices into userList picked for removal, copied from the edit dialog's callback and used
     * later by removeSelectedUsers.
     */
    protected ArrayList<Integer> mUserRemovalList = null;

    /**
     * Add button on the title screen. checkMaxUsers swaps its background and its click listener
     * depending on whether the profile limit is reached.
     */
    protected Button addUser;

    /**
     * One toast is reused for every message: displayToast only replaces its text and shows it
     * again, so messages do not pile up in a queue.
     */
    protected Toast currentToast = null;

    protected Boolean bNotifyAboutImport = false;

    /**
     * Kept across activity recreation under the bundle key AutoSignedInUser.
     */
    protected Boolean bAutoSignInUser = false;

    protected int demoPreferenceAccess = 0;

    /**
     * Inflates the title layout, loads the font, creates the shared toast and wires the edit
     * button. The add button and list view are only stored here; the add button gets its listener
     * from checkMaxUsers.
     */
    @Override
    @SuppressLint("ShowToast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_page);

        setupDemoPreferenceAccess();

        tf = Typeface.createFromAsset(this.getAssets(), "fonts/vga-db.ttf");

        // Created once with empty text. The ShowToast lint suppression on the method covers making
        // a toast here without calling show.
        currentToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        final TextView title = (TextView) findViewById(R.id.title);
        final TextView subTitle = (TextView) findViewById(R.id.subTitle);
        title.setTypeface(tf);
        subTitle.setTypeface(tf);


        // showUserEditDialog chooses between the single-profile edit dialog and the list dialog
        // based on how many profiles exist.
        Button editUser = (Button) findViewById(R.id.EditUser);
        editUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserEditDialog();
            }
        });

        TextView signIn = (TextView) findViewById(R.id.signIn);
        signIn.setTypeface(tf);

        //save all display elements for later - we might not need them
        addUser = (Button) findViewById(R.id.AddUser);
        mListView = (ListView) findViewById(R.id.UserList);

    }

    /**
     * The adaptor is torn down every time the activity leaves the foreground, so anything that
     * later refreshes the list needs a new adaptor first.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mUserListAdaptor != null)
            mUserListAdaptor.destroy();

        mUserListAdaptor = null;
    }

    /**
     * Detaches background drawable callbacks and empties view groups from the root layout down, so
     * drawables do not keep the destroyed views reachable, then asks the VM to collect garbage.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(findViewById(R.id.welcomePageLayout));
        System.gc();
    }

    /**
     * Only the auto sign-in flag goes into the bundle, under the same key that
     * onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null)
            outState.putBoolean("AutoSignedInUser", bAutoSignInUser);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // getBoolean returns false when the key is missing, so a bundle without the flag turns
        // auto sign-in off.
        if (savedInstanceState != null)
            bAutoSignInUser = savedInstanceState.getBoolean("AutoSignedInUser");
    }

    /**
     * Walks the view tree depth first, unbinding children before their parent's views are removed.
     * AdapterView is excluded from removeAllViews because that call throws
     * UnsupportedOperationException on it.
     */
    private void unbindDrawables(View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView))
                    ((ViewGroup) view).removeAllViews();
            }
        }
    }

    /**
     * Called from onCreate; it only assigns a fixed value to demoPreferenceAccess.
     */
    private void setupDemoPreferenceAccess() {
        demoPreferenceAccess = 7;
    }

    /**
     * Re-evaluates the limit and swaps both the button image and its click listener, so a tap
     * either opens the add dialog or only shows a toast. Call it after userList changes so the
     * button matches the current count.
     */
    protected void checkMaxUsers() {
        if (maxNumberOfUsers()) {
            addUser.setBackgroundResource(R.drawable.ic_add_user_disabled);

            addUser.setOnClickListener(maxAddUserListener);
        } else {
            addUser.setBackgroundResource(R.drawable.user_add_button);
            //set on click to enable adding more users
            addUser.setOnClickListener(addUserListener);
        }
    }

    /**
     * In demo builds the limit always counts as reached, whatever the list size. Otherwise five or
     * more entries reach it, and the guest entry counts toward the five when it is in the list.
     */
    protected boolean maxNumberOfUsers() {
        boolean result = false;

        if (DemoAppLibrary.IsDemo())
            result = true;
        else {
            //max users is currently 5
            if (userList.size() >= 5)
                result = true;
        }

        return result;
    }

    /**
     * Does nothing if called before onCreate has created the toast.
     */
    protected void displayToast(String message) {
        if (currentToast != null) {
            currentToast.setText(message);
            currentToast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.title_screen_options, menu);

        return true;
    }

    /**
     * Starts the storage info screen and passes a new empty string as the currentUser extra.
     */
    protected void openOptions( ){

        Intent i = new Intent(this, DeviceStorageInfoActivity.class);
        i.putExtra("currentUser", new String());
        startActivity(i);

    }

    /**
     * Shows the title page help, loaded from the named HTML asset and drawn in the title font.
     */
    protected void showHelpDialog() {
        final HelpDialog helpDialog = new HelpDialog(this, tf, "TitlePageHelp.html");
        helpDialog.show();
    }

    /**
     * Loads the saved profiles into the userList field, then checks the list passed in. If that
     * list is empty it gets a guest entry, which is saved at once so it is there on the next load.
     * loadUserList appends without clearing, so the field should be empty before this is called.
     */
    protected void getRegisteredUserList(ArrayList<RegisteredUser> userList) {

        // Load list of users from preferences
        loadUserList();

        if (userList.size() == 0) {
            //make the 'default user'
            userList.add(new RegisteredUser(true));
            saveUserList();
        }
    }
    /**
     * With exactly one profile, normally the guest, it goes straight to that profile's edit
     * dialog; with any other count it builds the list dialog sized to the screen width.
     */
    protected void showUserEditDialog() {
        if (userList.size() == 1) {
            //call edit user dialog for default user
            addUserDialog(userList.get(0));

        }
        else {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;

            int dialog_subtraction;

            // Example: a 1200 px wide screen gives a 1200 - 300 = 900 px dialog; a 720 px screen
            // gives 720 - 20 = 700 px.
            if(width >= 800) {
                //tablet style sizing
                dialog_subtraction = width/4;
            }
            else {
                dialog_subtraction = 20;
            }

            // The listeners handle, in order, a row tap (edit or add), a touch on the remove
            // control, and the list of checked indices. The dialog receives the live userList.
            editUserDialog = new EditUserListDialog(this, (width - dialog_subtraction), editUserSelectedListener, removeSelectionListener, mUserRemoveListener, userList);
        }
    }

    /**
     * Posts to the UI thread so it can be called from any thread. The adaptor field is read when
     * the runnable runs, not when it is posted.
     */
    protected void notifyUserListChange() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                mUserListAdaptor.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds one dialog for both adding (regUser null) and editing (regUser set). OK stays
     * disabled until the watcher sees a valid combination of fields, and the avatar is picked with
     * the arrows or a horizontal fling. Confirming passes everything to checkNewUserCredentials,
     * which changes userList before it is saved and the list refreshed.
     */
    protected void addUserDialog(final RegisteredUser regUser) {
        final Dialog dialog = new Dialog(this, R.style.EgUserAddEditDialog);

        // requestWindowFeature has to come before setContentView, otherwise the window throws. The
        // left icon it requests is filled in further down depending on add or edit.
        dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.user_add_dialog);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);


        // Example: a 720 px wide screen gets 576 px, a 1080 px screen with scaledDensity 3.0 gets
        // 864 px, and a 1280 px screen with scaledDensity 1.5 gets 768 px; the height always wraps
        // the content.
        int width;

        //smaller or dense screens get a wider dialog
        if(metrics.widthPixels <= 720) {
            width = (metrics.widthPixels*4)/5;
        }
        else if(metrics.scaledDensity > 2.0) {
            width = (metrics.widthPixels*4)/5;
        }
        else {
            width = (metrics.widthPixels*3)/5;
        }

        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView informational = (TextView) dialog.findViewById(R.id.informationLabel);

        final Button addUser = (Button) dialog.findViewById(R.id.addUserOKButton);
        Button cancel = (Button) dialog.findViewById(R.id.addUserCancelButton);
        final EditText newName = (EditText) dialog.findViewById(R.id.newUserNameEditText);

        //hide information label - only turn on if needed
        informational.setEnabled(false);
        informational.setVisibility(View.INVISIBLE);
        informational.setTypeface(tf);

        //get other elements
        final TextView firstNameText = (TextView) dialog.findViewById(R.id.FirstNameLabel);
        final TextView lastNameText = (TextView) dialog.findViewById(R.id.LastNameLabel);
        final TextView classInformational = (TextView) dialog.findViewById(R.id.ClassroomLabel);
        final TextView classRoomTitle = (TextView) dialog.findViewById(R.id.ClassroomTitle);

        //set up classroom details
        classInformational.setTypeface(tf);
        // Html.fromHtml together with LinkMovementMethod makes any links in the note string
        // tappable.
        classInformational.setText(Html.fromHtml(getString(R.string.fullNameNote)));
        classInformational.setMovementMethod(LinkMovementMethod.getInstance());

        final EditText firstNameEdit = (EditText) dialog.findViewById(R.id.FirstNameEditText);
        final EditText lastNameEdit = (EditText) dialog.findViewById(R.id.LastNameEditText);

        // One watcher is shared by the first name, last name and nickname fields, so each
        // keystroke in any of them re-checks the whole form. An empty nickname disables OK, and if
        // both name fields are empty any nickname enables it. Once either name field has text,
        // both must have text and the nickname must not be Guest or the default account name,
        // ignoring case. Example: nickname Sam, first Ann and an empty last name disables OK;
        // typing Lee as the last name enables it.
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                //check if name is blank
                if(newName.getText().length() == 0)
                    addUser.setEnabled(false);
                else if(lastNameEdit.getText().length() != 0 || firstNameEdit.getText().length() != 0) {
                    //once any name field has data, both name fields need data
                    if((lastNameEdit.getText().length() > 0 && firstNameEdit.getText().length() > 0) && newName.getText().length() > 0) {
                        //disable name - is we're trying to save as guest or defaultUser
                        if(newName.getText().toString().equalsIgnoreCase("Guest") || newName.getText().toString().equalsIgnoreCase(DEFAULT_ACCOUNT))
                            addUser.setEnabled(false);
                        else
                            addUser.setEnabled(true);
                    }
                    else
                        addUser.setEnabled(false);
                }
                else {
                    //names are blank but not nick name
                    addUser.setEnabled(true);
                }
        }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit in a field of the guest profile shows the warning that renaming copies
                // its data into a new profile. Nothing hides the warning again while the dialog is
                // open.
                if(regUser != null) {
                    if(regUser.accountName.equalsIgnoreCase(DEFAULT_ACCOUNT)) {
                        informational.setText("Renaming Guest will copy its data into a new profile, and reset the Guest profile.");
                        informational.setEnabled(true);
                        informational.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // These two watchers are attached before the fields are filled below, so filling them for
        // an edit already runs the enable rules. The nickname watcher is attached only after the
        // nickname text is set.
        firstNameEdit.addTextChangedListener(watcher);
        lastNameEdit.addTextChangedListener(watcher);

        // Demo builds show the demo notice and hide the real-name fields and the classroom note,
        // leaving only the nickname and the avatar.
        if(DemoAppLibrary.IsDemo()) {
            informational.setText(getString(R.string.demoNameEditError));
            informational.setEnabled(true);
            informational.setVisibility(View.VISIBLE);
            firstNameText.setVisibility(View.GONE);
            lastNameText.setVisibility(View.GONE);
            classInformational.setVisibility(View.GONE);
            classRoomTitle.setVisibility(View.GONE);
            firstNameEdit.setVisibility(View.GONE);
            lastNameEdit.setVisibility(View.GONE);
        }


        final List<String> avatars;

        if (regUser == null) {
            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_add_user);
        } else {
            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_edit_user);
        }

        // The paths come back prefixed with img/, the same form kept in the avatar view's tag and
        // stored as avatarResource for new profiles.
        avatars = getAvatarImages();

        //create current avatar image view, and set first avatar
        final ImageView currentAvatar = (ImageView) dialog.findViewById(R.id.currentUserAvatar);
        final ImageView prevAvatar = (ImageView) dialog.findViewById(R.id.left_arrow_imageview);
        final ImageView nextAvatar = (ImageView) dialog.findViewById(R.id.right_arrow_imageview);

        //setup fling capture
        class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

            /**
             * Compares the raw screen X of the down and up events. A leftward swipe clicks the
             * previous arrow and a rightward one clicks the next arrow, reusing the arrow handlers
             * so wrap-around is handled in one place. Example: down at 400, up at 250 and
             * velocityX -500 give 150 > 90 and 500 > 160, so the previous avatar is shown.
             */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float e1X = e1.getRawX();
                float e2X = e2.getRawX();

                // right to left swipe
                if (e1X > e2X && (e1X - e2X) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    //cycle left
                    prevAvatar.performClick();

                } else if (e2X > e1X && (e2X - e1X) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    //cycle right
                    nextAvatar.performClick();
                }

                return true;
            }
        }

        // The touch listener returns true for every event so the detector receives the whole
        // gesture, including the down event it needs before it can report a fling.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new MyGestureListener());
        currentAvatar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        //if we're editing a user set more data
        if (regUser != null) {
            //set name and avatar
            newName.setText(regUser.nickName);
            currentAvatar.setImageDrawable(regUser.getFullAvatarDrawable(this));
            // The tag holds the current avatar's asset path: the arrow handlers look it up in the
            // avatar list, and the OK handler passes it on as the avatar to save.
            currentAvatar.setTag(regUser.avatarResource); //set for later user

            //setup OK button since we aren't relying on text to know state
            addUser.setText(getString(R.string.save));

            //populate first and lastnames
            if(regUser.userName != null && regUser.userName.length() > 0) {
                // The first word is the first name and the rest the last name. For example, "Ann
                // Marie Smith" fills "Ann" and "Marie Smith", so saving keeps the whole name.
                String[] values = regUser.userName.split("\\s+", 2); //split at the first run of whitespace

                // values[0] is always present because the name was checked to be non-empty; values
                // has a second entry only when the name contains whitespace after its first word.
                firstNameEdit.setText(values[0]);

                if(values.length > 1)
                    lastNameEdit.setText(values[1]);
            }

        } else {
            //set random avatar as first avatar
            final int avatarIndex = (int) Math.round((avatars.size() - 1) * Math.random());
            // Picks an index from 0 to size-1 with round((size-1)*random). Example: with 10
            // avatars it picks 0 to 9, with the two end indices half as likely as the rest.
            currentAvatar.setImageDrawable(new RegisteredUser().getFullAvatarDrawable(TitleScreenBaseActivity.this, avatars.get(avatarIndex)));
            currentAvatar.setTag(avatars.get(avatarIndex));

            //if we're adding a user - disable add button until name is entered
            addUser.setEnabled(false);

            //init firstName and lastNameEditBox
            firstNameEdit.setText("");
            lastNameEdit.setText("");
        }

        // In demo builds the nickname field is disabled, and its container consumes every touch
        // and shows the demo notice on each press.
        if(DemoAppLibrary.IsDemo()) {
            newName.setEnabled(false);

            //capture touches on the name field and display toast
            LinearLayout newNameField = (LinearLayout) dialog.findViewById(R.id.newUserField);
            newNameField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();

                    if(action == MotionEvent.ACTION_DOWN) {
                        displayToast(getString(R.string.demoNameEditError));
                    }

                    //consume event to stop overlay, etc from doing anything
                    return true;
                }
            });
        }

        //set up listener for nick name updates
        newName.addTextChangedListener(watcher);

        // Steps back one avatar and wraps from the first to the last. indexOf compares the tag's
        // path with the listed paths, so an edited profile's stored avatarResource has to match a
        // listed path for the step to start from it.
        prevAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String currentImage = (String) currentAvatar.getTag();

                int maxIndex = avatars.size() - 1;
                int newIndex = avatars.indexOf(currentImage);

                if (newIndex == 0)
                    newIndex = maxIndex;
                else
                    --newIndex;

                currentAvatar.setImageDrawable(new RegisteredUser().getFullAvatarDrawable(TitleScreenBaseActivity.this, avatars.get(newIndex)));
                currentAvatar.setTag(avatars.get(newIndex)); //set for later user
            }
        });

        // Steps forward one avatar and wraps from the last to index 0. Example with 8 avatars:
        // index 7 goes to 0 and index 3 goes to 4.
        nextAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String currentImage = (String) currentAvatar.getTag();

                int maxIndex = avatars.size() - 1;
                int newIndex = avatars.indexOf(currentImage);

                if (newIndex == maxIndex)
                    newIndex = 0;
                else
                    ++newIndex;

                currentAvatar.setImageDrawable(new RegisteredUser().getFullAvatarDrawable(TitleScreenBaseActivity.this, avatars.get(newIndex)));
                currentAvatar.setTag(avatars.get(newIndex)); //set for later user
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Validation and the list change both happen in checkNewUserCredentials. Only a null
        // result saves, refreshes and closes the dialog; otherwise the dialog stays open and the
        // toast shows the error. The click already runs on the UI thread, so runOnUiThread runs
        // the block at once.
        addUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleScreenBaseActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        String errorCheck = checkNewUserCredentials(regUser, newName.getText().toString(), (String) currentAvatar.getTag(), firstNameEdit.getText().toString(), lastNameEdit.getText().toString());

                        if (errorCheck == null) {
                            // Runs after the list has changed, so the add button reflects the new
                            // count.
                            checkMaxUsers();
                            //happy path
                            saveUserList();
                            notifyUserListChange();
                            dialog.dismiss();
                        } else
                            displayToast(errorCheck);
                    }
                });
            }
        });

        dialog.show();
    }

    //returns null if no issues, otherwise, the issue is returned
    protected String checkNewUserCredentials(RegisteredUser user, String nick_name, String avatar, String firstName, String lastName) {
        // The checks run in order and the first match wins: the reserved name, then the user
        // limit, then edit or add. A successful edit updates the matching entry in place, a guest
        // rename goes through copyDefaultToNewAccount, and a new profile is inserted at the front.
        String result = null;

        String errorStr = getString(R.string.defaultSaveError);

        //check if name is 'defaultUser' - guaranteed fail
        if(nick_name != null && nick_name.equalsIgnoreCase(DEFAULT_ACCOUNT)) {
            result = getString(R.string.invalidNameError);
        }
        //check if add and max users && not guest
        else if(maxNumberOfUsers() && (user == null || user.accountName.equalsIgnoreCase(DEFAULT_ACCOUNT)) &&
                !nick_name.equalsIgnoreCase("Guest") ) {
            // The limit only blocks creating a profile, which means adding or renaming the guest
            // to anything other than Guest. Editing a non-guest profile is never blocked by it,
            // and in demo builds every add is blocked.
            result = getString(R.string.maxUsersReached);
        }

        else if (user != null) {
            //edit account
            if (!user.accountName.equalsIgnoreCase(DEFAULT_ACCOUNT)) {
                // The entry is matched by exact account name, not nickname, so the account name
                // stays the same when the nickname changes, and with it the preference keys and
                // folders.
                for (RegisteredUser checkUser : userList) {
                    if (user.accountName.equals(checkUser.accountName)) {
                        int index = userList.indexOf(checkUser);
                        checkUser.nickName = nick_name;

                        // First and last names are joined with one space, and a single given name
                        // is used alone. When both are empty, userName keeps its previous value.
                        if(firstName.length() > 0) {
                            checkUser.userName = firstName;

                            if(lastName.length() > 0) {
                                checkUser.userName = checkUser.userName + " " + lastName;
                            }
                        }
                        else if(lastName.length() > 0) {
                            checkUser.userName = lastName;
                        }

                        checkUser.avatarResource = avatar;
                        userList.set(index, checkUser);
                        break;
                    }
                }
            }
            else {
                //copy the default account's data to a new account
                copyDefaultToNewAccount(user, nick_name, avatar, firstName, lastName);
            }
        }
        //new account
        else {
            // The nickname is the first candidate account name, and suffixes 1, 2, … are added
            // while a match exists ignoring case. Example: with Sam and sam1 present, a new Sam
            // tries Sam, then Sam1, and gets Sam2.
            String accountName = nick_name;
            int accountIndex = 1;
            final RegisteredUser newUser = new RegisteredUser();
            newUser.nickName = nick_name;
            newUser.avatarResource = avatar;

            if(firstName.length() > 0) {
                newUser.userName = firstName;

                if(lastName.length()  > 0) {
                    newUser.userName = newUser.userName + " " + lastName;
                }
            }
            else if(lastName.length() > 0) {
                newUser.userName = lastName;
            }

            // Check if new user already exists
            while(doesAccountNameExist(accountName)) {
                //user exists, keep trying to make unique account
                accountName = nick_name + String.valueOf(accountIndex++);
            }

            newUser.accountName = accountName;

            // add to the user list with a unique account name
            userList.add(0, newUser);
        }
        return result;
    }

    //returns true if any current account name matches, ignoring case
    protected boolean doesAccountNameExist(String name) {
        // Linear scan over userList, ignoring case; an empty list gives false.
        boolean result = false;
        //loop through all account names and look for matches
        for(RegisteredUser test: userList) {
            if(test.accountName.equalsIgnoreCase(name)) {
                //we have a match, stop looking
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Lists the files in the img asset folder and prefixes each with img/ in place, so a.png
     * becomes img/a.png. It returns null when listing throws, and otherwise a fixed-size list
     * backed by that array.
     */
    protected List<String> getAvatarImages() {
        List<String> result = null;
        String[] fileList = null;

        try {
            fileList = getResources().getAssets().list("img");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileList != null) {
            for (int i = 0; i < fileList.length; ++i) {
                fileList[i] = "img/" + fileList[i];
            }

            result = Arrays.asList(fileList);
        }

        return result;
    }

    //OnClickListener for "Add User" image button
    private View.OnClickListener addUserListener = new View.OnClickListener() {
        public void onClick(View v) {
            addUserDialog(null);
        }
    };

    //onClickListener for "max user" attempt
    private View.OnClickListener maxAddUserListener = new View.OnClickListener() {
        // Both messages go through the shared toast. Demo builds get the demo notice, since their
        // limit always counts as reached.
        public void onClick(View v) {
            if(DemoAppLibrary.IsDemo())
                displayToast(getString(R.string.demoAddUserNotice));
            else
                displayToast(getString(R.string.maxUsersReached));
        }
    };
    //from Edit user dialog - can be exit out of or used for add user with image btn
    final AdapterView.OnItemClickListener editUserSelectedListener = new AdapterView.OnItemClickListener() {

        // A position at or past userList.size() opens an empty add dialog, and any other position
        // edits that profile. Either way the list dialog is dismissed afterwards.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            if (which >= userList.size()) {
                addUserDialog(null);

                if (editUserDialog != null) {
                    editUserDialog.dismiss();
                    editUserDialog = null;
                }
            } else {
                addUserDialog(userList.get(which));

                if (editUserDialog != null) {
                    editUserDialog.dismiss();
                    editUserDialog = null;
                }
            }
        }
    };

    //onRemoveSelection callback
    protected OnRemoveSelectionListener mUserRemoveListener = new OnRemoveSelectionListener() {
        // Copies the indices so that later changes to the dialog's list do not change what gets
        // removed; null clears the pending removal.
        @Override
        public void removeListSelection(List<Integer> removeList) {
            if (removeList != null) {
                mUserRemovalList = new ArrayList<Integer>(removeList);
            } else {
                mUserRemovalList = null;
            }
        }
    };

    //remove selection from prefs
    final View.OnTouchListener removeSelectionListener = new View.OnTouchListener() {
        // Acts only on the press: it removes the checked profiles and closes the dialog. Returning
        // true consumes every event, including the ones it ignores.
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //invoke remove user selection code
                removeSelectedUsers();

                if (editUserDialog != null) {
                    editUserDialog.dismiss();
                    editUserDialog = null;
                }
            }
            return true;
        }
    };

    /**
     * Sorts the indices in descending order so that removing one entry does not shift the
     * positions still to be removed. Example: [1, 3] becomes [3, 1], and removing index 3 first
     * leaves index 1 pointing at the same profile. The list is saved and refreshed even when
     * nothing was selected.
     */
    protected void removeSelectedUsers() {
        if (mUserRemovalList != null) {
            Collections.sort(mUserRemovalList);
            Collections.reverse(mUserRemovalList);

            for (Integer entry : mUserRemovalList) {
                removeUserAtIndex(entry);
            }
        }

        saveUserList();
        notifyUserListChange();
    }

    /**
     * Deletes the profile's preferences and files in both branches. A normal profile then leaves
     * the list, while the guest entry gets resetDefaultAvatar and is put back at the same index,
     * so it stays in the list.
     */
    protected void removeUserAtIndex(int index) {

        if (userList.size() != 0) {

            RegisteredUser ru = userList.get(index);

            if (!ru.accountName.equalsIgnoreCase(DEFAULT_ACCOUNT)) {
                removeAccountPreferneces(ru.accountName);
                removeAccountFiles(ru);
                userList.remove(index);
            } else { //this is a guest who is being removed

                removeAccountPreferneces(ru.accountName);
                removeAccountFiles(ru);

                ru.resetDefaultAvatar();
                userList.remove(index);

                //we are removing guest - keep it but reset user details
                userList.add(index, ru);
            }
        }

        // Runs even when the list was empty, so the add button matches the count.
        checkMaxUsers();
    }

    /**
     * Handles a rename of the guest profile. If the nickname is unchanged, ignoring case, only the
     * guest's avatar and real name are updated in place. Otherwise a new profile with a unique
     * account name is inserted at the front, the guest's external and internal folders are renamed
     * to that account name, and its preferences are copied over and then removed. Finally
     * resetDefaultAvatar is called on the guest entry.
     */
    protected void copyDefaultToNewAccount(RegisteredUser user, String nick_name, String avatar, String firstName, String lastName) {
        //check for simple case - just modifying the account details of the default user
        if (user.nickName.equalsIgnoreCase(nick_name)) {
            //we don't need an update to prefs...

            //update user list
            for (RegisteredUser checkUser : userList) {
                if (checkUser.accountName.equalsIgnoreCase(DEFAULT_ACCOUNT)) {
                    int index = userList.indexOf(checkUser);
                    checkUser.avatarResource = avatar;
                    if(firstName.length() > 0 || lastName.length() > 0)
                        checkUser.userName = (firstName + " " + lastName).trim();
                    userList.set(index, checkUser);
                    break;
                }
            }

            return;
        }

        //check is taken care of outside of function - just create new account name
        String accountName = nick_name;
        int accountIndex = 1;
        RegisteredUser newUser = new RegisteredUser();
        newUser.nickName = nick_name;
        newUser.avatarResource = avatar;

        if(firstName.length() > 0) {
            newUser.userName = firstName;

            if(lastName.length()  > 0) {
                newUser.userName = newUser.userName + " " + lastName;
            }
        }
        else if(lastName.length() > 0) {
            newUser.userName = lastName;
        }

        // Check if new user already exists
        while(doesAccountNameExist(accountName)) {
            //user exists, keep trying to make unique account
            accountName = nick_name + String.valueOf(accountIndex++);
        }

        newUser.accountName = accountName;

        // add to the user list with a unique account name
        userList.add(0, newUser);


        //move external storage account files too
        String old_directory = getStorageDirectory(user);
        String new_directory = getStorageDirectory(newUser);

        if (old_directory != null && new_directory != null) {
            final File from = new File(old_directory);
            final File to = new File(new_directory);

            if (from.exists()) //make sure file exists before renaming
                from.renameTo(to);
        }

        //move internal session storage
        old_directory = this.getFilesDir().toString();
        new_directory = old_directory;

        //check for valid directory
        if(old_directory != null) {
            old_directory += "/" + user.accountName;
            new_directory += "/" + newUser.accountName;

            final File from = new File(old_directory);
            final File to = new File(new_directory);

            if (from.exists()) //make sure file exists before renaming
                from.renameTo(to);
        }

        // Copy comes before remove: the new keys are committed from the old values, and only then
        // are the old keys deleted.
        copyAccountPreferences(user.accountName, newUser.accountName);
        removeAccountPreferneces(user.accountName);

        // The guest entry is found by exact account name, and resetDefaultAvatar is called on it
        // in place; its other fields are left as they are.
        if (user.accountName.contentEquals(DEFAULT_ACCOUNT)) {
            //this user has copied their defaultUser data to a new account, reset guest info
            for (RegisteredUser checkUser : userList) {
                if (checkUser.accountName.equals(DEFAULT_ACCOUNT)) {
                    int index = userList.indexOf(checkUser);

                    //reset avatar to default
                    checkUser.resetDefaultAvatar();
                    userList.set(index, checkUser);
                    break;
                }
            }

        }
    }

    /**
     * Returns the external files directory plus /accountName only when external storage is mounted
     * read-write and the directory is available. Read-only or missing storage gives null, and
     * callers then skip the external files.
     */
    protected String getStorageDirectory(RegisteredUser user) { // get external storage directory for the account
        String storage_dir = null;

        String state = Environment.getExternalStorageState();
        boolean mExternalStorageWriteable, mExternalStorageAvailable;

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
            // We can read and write the media
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            File extern = getExternalFilesDir(null);

            if (extern != null)
                storage_dir = extern.toString();
        }
        if (storage_dir != null) {
            String account_name = user.accountName;
            storage_dir += "/" + account_name;
        }

        return storage_dir;
    }

    /**
     * Parses the JSON array saved under Accounts and appends one RegisteredUser per object.
     * Nothing is added when the key is missing, and on a parse error the entries already read stay
     * in the list.
     */
    protected void loadUserList() {

        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String jsonStringArray = appPreferences.getString(SAVED_USER_ACCOUNTS, null);

        try {
            JSONArray jsonUserList;
            if (jsonStringArray != null) {
                jsonUserList = new JSONArray(jsonStringArray);
                for (int i = 0; i < jsonUserList.length(); i++) {
                    final JSONObject obj = jsonUserList.getJSONObject(i);
                    if (obj != null) {
                        RegisteredUser ru = new RegisteredUser(obj);
                        userList.add(ru);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole list, in list order, as one JSON array string that replaces the previous
     * value; entries whose getJSONObject returns null are left out. commit writes synchronously.
     */
    protected void saveUserList() {
        JSONArray jsonUserList = new JSONArray();

        //create entry per user
        for (RegisteredUser ru : userList) {
            final JSONObject uerObj = ru.getJSONObject();

            if (uerObj != null) {
                jsonUserList.put(uerObj);
            }
        }

        //grab shared preferences file
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = appPreferences.edit();
        //write string representation of json user data object
        edit.putString(SAVED_USER_ACCOUNTS, jsonUserList.toString());
        edit.commit();
    }

    /**
     * Copies each per-account key by reading originalAccount plus the key and writing newAccount
     * plus the key, for example defaultUserhighScore to SamhighScore, all committed together at
     * the end. A missing source key is written with the listed default, so the new account gets an
     * explicit value. The key set matches removeAccountPreferneces, and a key added to one needs
     * adding to the other.
     */
    protected void copyAccountPreferences(String originalAccount, String newAccount) {
        final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = appPreferences.edit();
        String param;

        int highScore = appPreferences.getInt(originalAccount + "highScore", 0);
        edit = edit.putInt(newAccount + "highScore", highScore);
        int latestScore = appPreferences.getInt(originalAccount + "lastScore", 0);
        edit = edit.putInt(newAccount + "lastScore", latestScore);
        int currentOperator = appPreferences.getInt(originalAccount + "operatorLastPracticed", 0);
        edit = edit.putInt(newAccount + "operatorLastPracticed", currentOperator);
        long firstDay = appPreferences.getLong(originalAccount + "firstTimeThisAppWasExecuted", 0);
        edit = edit.putLong(newAccount + "firstTimeThisAppWasExecuted", firstDay);
        long lastReminder = appPreferences.getLong(originalAccount + "lastDayToRimindUser", 0);
        edit = edit.putLong(newAccount + "lastDayToRimindUser", lastReminder);
        boolean wrong_answer = appPreferences.getBoolean(originalAccount + "warnUserOfFirstWrongAnswer", true);
        edit = edit.putBoolean(newAccount + "warnUserOfFirstWrongAnswer", wrong_answer);
        boolean correct_answer = appPreferences.getBoolean(originalAccount + "tellUserToProvideCorrectAnswer", true);
        edit = edit.putBoolean(newAccount + "tellUserToProvideCorrectAnswer", correct_answer);
        int lastMonthUsed = appPreferences.getInt(originalAccount + "monthLastUsed", 0);
        edit = edit.putInt(newAccount + "monthLastUsed", lastMonthUsed);
        int sesion_num = appPreferences.getInt(originalAccount + "SessionNumber", 1);
        edit = edit.putInt(newAccount + "SessionNumber", sesion_num);
        boolean bAllowRemainders = appPreferences.getBoolean(originalAccount + "allowQuotientRemaindersAnswers", false);
        edit = edit.putBoolean(newAccount + "allowQuotientRemaindersAnswers", bAllowRemainders);

        //DrawingView specific data
        int color = appPreferences.getInt(originalAccount + "drawViewDrawColor", Color.CYAN);
        edit = edit.putInt(newAccount + "drawViewDrawColor", color);
        int strokeWidth = appPreferences.getInt(originalAccount + "drawViewStrokeWidth", 6);
        edit = edit.putInt(newAccount + "drawViewStrokeWidth", strokeWidth);
        int selectedImagePosition = appPreferences.getInt(originalAccount + "drawViewBackgroundImage", 1);
        edit = edit.putInt(newAccount + "drawViewBackgroundImage", selectedImagePosition);

        //copy basic preferences
        int operatorSelection = appPreferences.getInt(originalAccount + "operatorSelection", 0);
        edit = edit.putInt(newAccount + "operatorSelection", operatorSelection);

        int LHParameterSelection = appPreferences.getInt(originalAccount + "SubtractionLHParameterSelection", 2);
        edit = edit.putInt(newAccount + "SubtractionLHParameterSelection", LHParameterSelection);

        int RHParameterSelection = appPreferences.getInt(originalAccount + "SubtractionRHParameterSelection", 1);
        edit = edit.putInt(newAccount + "SubtractionRHParameterSelection", RHParameterSelection);

        LHParameterSelection = appPreferences.getInt(originalAccount + "MultiplicationLHParameterSelection", 2);
        edit = edit.putInt(newAccount + "MultiplicationLHParameterSelection", LHParameterSelection);

        RHParameterSelection = appPreferences.getInt(originalAccount + "MultiplicationRHParameterSelection", 1);
        edit = edit.putInt(newAccount + "MultiplicationRHParameterSelection", RHParameterSelection);

        LHParameterSelection = appPreferences.getInt(originalAccount + "DivisionLHParameterSelection", 2);
        edit = edit.putInt(newAccount + "DivisionLHParameterSelection", LHParameterSelection);

        RHParameterSelection = appPreferences.getInt(originalAccount + "DivisionRHParameterSelection", 1);
        edit = edit.putInt(newAccount + "DivisionRHParameterSelection", RHParameterSelection);

        LHParameterSelection = appPreferences.getInt(originalAccount + "AdditionLHParameterSelection", 2);
        edit = edit.putInt(newAccount + "AdditionLHParameterSelection", LHParameterSelection);

        RHParameterSelection = appPreferences.getInt(originalAccount + "AdditionRHParameterSelection", 1);
        edit = edit.putInt(newAccount + "AdditionRHParameterSelection", RHParameterSelection);

        boolean bNegativeAnswers = appPreferences.getBoolean(originalAccount + "allowNegativeNumbers", false);
        edit = edit.putBoolean(newAccount + "allowNegativeNumbers", bNegativeAnswers);

        boolean bLockKeyboard = appPreferences.getBoolean(originalAccount + "lockKeyboardOnScreen", true);
        edit = edit.putBoolean(newAccount + "lockKeyboardOnScreen", bLockKeyboard);

        //conceptlab, scratchview background image: use saved values if they exist
        color = appPreferences.getInt(originalAccount + "scratchViewDrawColor", Color.CYAN);
        edit = edit.putInt(newAccount + "scratchViewDrawColor", color);
        strokeWidth = appPreferences.getInt(originalAccount + "scratchViewStrokeWidth", 6);
        edit = edit.putInt(newAccount + "scratchViewStrokeWidth", strokeWidth);
        selectedImagePosition = appPreferences.getInt(originalAccount + "conceptsBackgroundImage", 1);
        edit = edit.putInt(newAccount + "conceptsBackgroundImage", selectedImagePosition);

        boolean bAllowFractions = appPreferences.getBoolean(originalAccount + "allowFractionAnswers", false);
        edit = edit.putBoolean(newAccount + "allowFractionAnswers", bAllowFractions);

        int num_problems = appPreferences.getInt(originalAccount + "additonNumOfProblems", 1);
        edit = edit.putInt(newAccount + "additonNumOfProblems", num_problems);
        num_problems = appPreferences.getInt(originalAccount + "subtractionNumOfProblems", 1);
        edit = edit.putInt(newAccount + "subtractionNumOfProblems", num_problems);
        num_problems = appPreferences.getInt(originalAccount + "multiplicationNumOfProblems", 1);
        edit = edit.putInt(newAccount + "multiplicationNumOfProblems", num_problems);
        num_problems = appPreferences.getInt(originalAccount + "divitionNumOfProblems", 1);
        edit = edit.putInt(newAccount + "divitionNumOfProblems", num_problems);

        int showAllButtonInfo = appPreferences.getInt(originalAccount + "reviewShowAllBtn", 1);
        edit = edit.putInt(newAccount + "reviewShowAllBtn", showAllButtonInfo);
        int additionButtonInfo = appPreferences.getInt(originalAccount + "reviewerShowAdditionBtn", 0);
        edit = edit.putInt(newAccount + "reviewerShowAdditionBtn", additionButtonInfo);
        int subtractionButtonInfo = appPreferences.getInt(originalAccount + "reviewerShowSubtractionBtn", 0);
        edit = edit.putInt(newAccount + "reviewerShowSubtractionBtn", subtractionButtonInfo);
        int multiplicationButtonInfo = appPreferences.getInt(originalAccount + "reviewerShowMultplicationBtn", 0);
        edit = edit.putInt(newAccount + "reviewerShowMultplicationBtn", multiplicationButtonInfo);
        int divisionButtonInfo = appPreferences.getInt(originalAccount + "reviewerShowDivisionBtn", 0);
        edit = edit.putInt(newAccount + "reviewerShowDivisionBtn", divisionButtonInfo);
        int smileyButtonInfo = appPreferences.getInt(originalAccount + "reviewerEnableSmileyBtn", 1);
        edit = edit.putInt(newAccount + "reviewerEnableSmileyBtn", smileyButtonInfo);
        int numProbButtonInfo = appPreferences.getInt(originalAccount + "reviewerEnableShowNumProbsBtn", 0);
        edit = edit.putInt(newAccount + "reviewerEnableShowNumProbsBtn", numProbButtonInfo);
        int timeButtonInfo = appPreferences.getInt(originalAccount + "reviewerEnableTimeBtn", 0);
        edit = edit.putInt(newAccount + "reviewerEnableTimeBtn", timeButtonInfo);
        int scoreButtonInfo = appPreferences.getInt(originalAccount + "reviewerEnableScoreBtn", 0);
        edit = edit.putInt(newAccount + "reviewerEnableScoreBtn", scoreButtonInfo);
        int conceptsButtonInfo = appPreferences.getInt(originalAccount + "reviewShowConceptsBtn", 0);
        edit = edit.putInt(newAccount + "reviewShowConceptsBtn", conceptsButtonInfo);

        boolean logohint = appPreferences.getBoolean(originalAccount + "EgLogoHint", false);
        edit = edit.putBoolean(newAccount + "EgLogoHint", logohint);
        logohint = appPreferences.getBoolean(originalAccount + "ShowAutoSignInMessage", true);
        edit = edit.putBoolean(newAccount + "ShowAutoSignInMessage", logohint);
        logohint = appPreferences.getBoolean(originalAccount + "newAwardsAvailable", false);
        edit = edit.putBoolean(newAccount + "newAwardsAvailable", logohint);
        // Difficulty keys fall back to -1 when the source account has no value.
        num_problems = appPreferences.getInt(originalAccount + "additionDifficulty", -1);
        edit = edit.putInt(newAccount + "additionDifficulty", num_problems);
        num_problems = appPreferences.getInt(originalAccount + "subtractionDifficulty", -1);
        edit = edit.putInt(newAccount + "subtractionDifficulty", num_problems);
        num_problems = appPreferences.getInt(originalAccount + "multiplicationDifficulty", -1);
        edit = edit.putInt(newAccount + "multiplicationDifficulty", num_problems);
        num_problems = appPreferences.getInt(originalAccount + "divisionDifficulty", -1);
        edit = edit.putInt(newAccount + "divisionDifficulty", num_problems);

        //decision evaluator
        num_problems = appPreferences.getInt(originalAccount + "slvrOpt", 0);
        edit = edit.putInt(newAccount + "slvrOpt", num_problems);

        // A missing string is copied as null, and putString with null acts as remove, so the new
        // account then has no such key.
        param = appPreferences.getString(originalAccount + "slvrLParam", null);
        edit = edit.putString(newAccount + "slvrLParam", param);

        param = appPreferences.getString(originalAccount + "slvrRParam", null);
        edit = edit.putString(newAccount + "slvrRParam", param);

        edit.commit();
    }

    /**
     * Removes every key prefixed with the account name through one editor. The last remove is
     * chained straight into commit, so all the removals are applied together.
     */
    protected void removeAccountPreferneces(String accountName) {
        // Remove user's preferences

        final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = appPreferences.edit();

        edit = edit.remove(accountName + "drawViewDrawColor");
        edit = edit.remove(accountName + "drawViewStrokeWidth");
        edit = edit.remove(accountName + "drawViewBackgroundImage");

        edit = edit.remove(accountName + "scratchViewDrawColor");
        edit = edit.remove(accountName + "scratchViewStrokeWidth");
        edit = edit.remove(accountName + "conceptsBackgroundImage");

        edit = edit.remove(accountName + "highScore");
        edit = edit.remove(accountName + "lastScore");
        edit = edit.remove(accountName + "operatorLastPracticed");
        edit = edit.remove(accountName + "firstTimeThisAppWasExecuted");
        edit = edit.remove(accountName + "lastDayToRimindUser");

        edit = edit.remove(accountName + "warnUserOfFirstWrongAnswer");
        edit = edit.remove(accountName + "tellUserToProvideCorrectAnswer");
        edit = edit.remove(accountName + "SessionNumber");
        edit = edit.remove(accountName + "allowQuotientRemaindersAnswers");

        edit = edit.remove(accountName + "operatorSelection");
        edit = edit.remove(accountName + "SubtractionLHParameterSelection");
        edit = edit.remove(accountName + "SubtractionRHParameterSelection");
        edit = edit.remove(accountName + "MultiplicationLHParameterSelection");
        edit = edit.remove(accountName + "MultiplicationRHParameterSelection");
        edit = edit.remove(accountName + "DivisionLHParameterSelection");
        edit = edit.remove(accountName + "DivisionRHParameterSelection");
        edit = edit.remove(accountName + "AdditionLHParameterSelection");
        edit = edit.remove(accountName + "AdditionRHParameterSelection");
        edit = edit.remove(accountName + "allowNegativeNumbers");
        edit = edit.remove(accountName + "lockKeyboardOnScreen");
        edit = edit.remove(accountName + "allowFractionAnswers");

        edit = edit.remove(accountName + "additonNumOfProblems");
        edit = edit.remove(accountName + "subtractionNumOfProblems");
        edit = edit.remove(accountName + "multiplicationNumOfProblems");
        edit = edit.remove(accountName + "divitionNumOfProblems");

        edit = edit.remove(accountName + "reviewerShowAdditionBtn");
        edit = edit.remove(accountName + "reviewerShowSubtractionBtn");
        edit = edit.remove(accountName + "reviewerShowMultplicationBtn");
        edit = edit.remove(accountName + "reviewerShowDivisionBtn");
        edit = edit.remove(accountName + "reviewerEnableSmileyBtn");
        edit = edit.remove(accountName + "reviewerEnableShowNumProbsBtn");
        edit = edit.remove(accountName + "reviewerEnableTimeBtn");
        edit = edit.remove(accountName + "reviewerEnableScoreBtn");
        edit = edit.remove(accountName + "reviewShowConceptsBtn");

        edit = edit.remove(accountName + "monthLastUsed");
        edit = edit.remove(accountName + "reviewShowAllBtn");
        edit = edit.remove(accountName + "newAwardsAvailable");

        edit = edit.remove(accountName + "additionDifficulty");
        edit = edit.remove(accountName + "subtractionDifficulty");
        edit = edit.remove(accountName + "multiplicationDifficulty");
        edit = edit.remove(accountName + "divisionDifficulty");

        //evaluator
        edit = edit.remove(accountName + "slvrLParam");
        edit = edit.remove(accountName + "slvrRParam");
        edit = edit.remove(accountName + "slvrOpt");

        //tutorial specific
        edit = edit.remove(accountName + "EgLogoHint");
        edit.remove(accountName + "ShowAutoSignInMessage").commit();
    }

    /**
     * Copies unprefixed preference keys to the guest's prefixed keys, and does so only while
     * defaultUseroperatorSelection is missing. Integer keys are copied only when their value is
     * not -1, booleans and monthLastUsed only when present, and the unprefixed originals are left
     * in place.
     */
    protected void checkSingleUserSettings() {

        final SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = appPreferences.edit();

        int checkCurrentOp = appPreferences.getInt(DEFAULT_ACCOUNT + "operatorSelection", -1);

        if (checkCurrentOp == -1) {

            // If the unprefixed hint key exists, the guest's hint is set to true, whatever the old
            // value was.
            if(appPreferences.contains("EgLogoHint"))
                edit = edit.putBoolean(DEFAULT_ACCOUNT + "EgLogoHint", true);

            if(appPreferences.contains("allowNegativeNumbers"))
                edit = edit.putBoolean(DEFAULT_ACCOUNT + "allowNegativeNumbers", appPreferences.getBoolean("allowNegativeNumbers", false));

            if(appPreferences.contains("allowQuotientRemaindersAnswers"))
                edit = edit.putBoolean(DEFAULT_ACCOUNT + "allowQuotientRemaindersAnswers", appPreferences.getBoolean("allowQuotientRemaindersAnswers", false));

            if(appPreferences.contains("allowFractionAnswers"))
                    edit = edit.putBoolean(DEFAULT_ACCOUNT + "allowFractionAnswers", appPreferences.getBoolean("allowFractionAnswers", false));

            if(appPreferences.contains("monthLastUsed"))
                edit = edit.putInt(DEFAULT_ACCOUNT + "monthLastUsed", appPreferences.getInt("monthLastUsed", -1));

            // A missing operatorSelection reads as -1 and is skipped, so
            // defaultUseroperatorSelection stays absent and the copy runs again the next time this
            // is called.
            int operatorSelection = appPreferences.getInt("operatorSelection", -1);

            if (operatorSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "operatorSelection", operatorSelection);
            }

            int LHParameterSelection = appPreferences.getInt("SubtractionLHParameterSelection", -1);

            if (LHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "SubtractionLHParameterSelection", LHParameterSelection);
            }

            int RHParameterSelection = appPreferences.getInt("SubtractionRHParameterSelection", -1);

            if (RHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "SubtractionRHParameterSelection", RHParameterSelection);
            }

            LHParameterSelection = appPreferences.getInt("MultiplicationLHParameterSelection", -1);

            if (LHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "MultiplicationLHParameterSelection", LHParameterSelection);
            }

            RHParameterSelection = appPreferences.getInt("MultiplicationRHParameterSelection", -1);
            if (RHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "MultiplicationRHParameterSelection", RHParameterSelection);
            }

            LHParameterSelection = appPreferences.getInt("DivisionLHParameterSelection", -1);

            if (LHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "DivisionLHParameterSelection", LHParameterSelection);
            }

            RHParameterSelection = appPreferences.getInt("DivisionRHParameterSelection", -1);

            if (RHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "DivisionRHParameterSelection", RHParameterSelection);
            }

            LHParameterSelection = appPreferences.getInt("AdditionLHParameterSelection", -1);

            if (LHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "AdditionLHParameterSelection", LHParameterSelection);
            }

            RHParameterSelection = appPreferences.getInt("AdditionRHParameterSelection", -1);

            if (RHParameterSelection != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "AdditionRHParameterSelection", RHParameterSelection);
            }

            int num_problems = appPreferences.getInt("additonNumOfProblems", -1);

            if (num_problems != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "additonNumOfProblems", num_problems);
            }

            num_problems = appPreferences.getInt("subtractionNumOfProblems", -1);

            if (num_problems != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "subtractionNumOfProblems", num_problems);
            }

            num_problems = appPreferences.getInt("multiplicationNumOfProblems", -1);

            if (num_problems != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "multiplicationNumOfProblems", num_problems);
            }

            num_problems = appPreferences.getInt("divitionNumOfProblems", -1);

            if (num_problems != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "divitionNumOfProblems", num_problems);
            }

            int additionButtonInfo = appPreferences.getInt("reviewerShowAdditionBtn", -1);
            if (additionButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerShowAdditionBtn", additionButtonInfo);
            }

            int subtractionButtonInfo = appPreferences.getInt("reviewerShowSubtractionBtn", -1);
            if (subtractionButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerShowSubtractionBtn", subtractionButtonInfo);
            }

            int multiplicationButtonInfo = appPreferences.getInt("reviewerShowMultplicationBtn", -1);
            if (multiplicationButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerShowMultplicationBtn", multiplicationButtonInfo);
            }

            int divisionButtonInfo = appPreferences.getInt("reviewerShowDivisionBtn", -1);
            if (divisionButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerShowDivisionBtn", divisionButtonInfo);
            }

            int smileyButtonInfo = appPreferences.getInt("reviewerEnableSmileyBtn", -1);
            if (smileyButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerEnableSmileyBtn", smileyButtonInfo);
            }

            int numProbButtonInfo = appPreferences.getInt("reviewerEnableShowNumProbsBtn", -1);
            if (numProbButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerEnableShowNumProbsBtn", numProbButtonInfo);
            }

            int timeButtonInfo = appPreferences.getInt("reviewerEnableTimeBtn", -1);
            if (timeButtonInfo != -1) {
                edit = edit.putInt(DEFAULT_ACCOUNT + "reviewerEnableTimeBtn", timeButtonInfo);
            }

            edit.commit();
        }
    }

    /**
     * Recursively deletes the external folder, when storage is available, and the
     * files/accountName folder in internal storage, then deletes the profile's classroom messages.
     */
    protected void removeAccountFiles(RegisteredUser ru) {
        String data_directory = getStorageDirectory(ru);

        if(data_directory != null) {
            File file = new File(data_directory);

            if (file.exists()) //make sure file exists before deleting
                DeleteRecursive(file);
        }

        //NB: we need to clear files in internal storage folder too
        String session_directory = this.getFilesDir().toString();

        if(session_directory != null) {
            session_directory = session_directory + "/" + ru.accountName;
            File file = new File(session_directory);

            if (file.exists()) //make sure file exists before deleting
                DeleteRecursive(file);
        }

        // The messages object is built from the profile's userName, not its account name.
        ClassroomMessages messages = new ClassroomMessages(this, ru.userName);
        messages.deleteMessages(this);
    }
    /**
     * Deletes children before the folder itself, because File.delete only removes empty
     * directories.
     */
    protected void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Shows the imported-user help with its image; touching outside the dialog does not dismiss
     * it.
     */
    protected void showUserImportPopup() {
        HyperTextHelpWithImageDialog helpDialog = new HyperTextHelpWithImageDialog(this, R.drawable.imported_user_help, getString(R.string.importedUserHelpText), getString(R.string.importedUserHelpTitle));
        helpDialog.setCanceledOnTouchOutside(false);
        helpDialog.show();
    }
}
