/*
 * Welcome screen for one signed-in user. onCreate reads the user's identity from the launching
 * intent, falling back to "defaultUser", and styles the action bar with the nick name and avatar.
 * It deletes old screenshot folders by a stored preference, shows the last and high score, and
 * wires four buttons that each start another activity with the current user in the extras.
 * Per-user state such as scores and reminder dates lives in default shared preferences under keys
 * prefixed by the user name. onResume refreshes the score line, and onDestroy detaches background
 * drawables and empties the view tree.
 */
package com.vallera.blackboard.math.arithmetic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallera.blackboard.contexts.EgTypefaceSpan;
import com.vallera.blackboard.contexts.EgWelcomeActivity;
import com.vallera.blackboard.math.arithmetic.blackboard.BlackBoardMathActivity;
import com.vallera.blackboard.math.arithmetic.calendar.CalendarViewActivity;
import com.vallera.blackboard.math.arithmetic.demo.R;
import com.vallera.blackboard.math.arithmetic.dialogs.HyperTextMessageDialog;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.arithmetic.operators.Operator;
import com.vallera.blackboard.math.arithmetic.operators.OperatorSelectionActivity;
import com.vallera.blackboard.math.solver.SolverActivity;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;
import com.vallera.device.storage.util.DeviceStorageInfoActivity;
import com.vallera.device.storage.util.FileUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BlackBoardMathMathematicsActivity extends EgWelcomeActivity 
{
	private final String RSS_FEED = "http://www.blackboard-feeds.example/feeds/google_play/blackboard_math_arithmetic_demo.xml";
	
    ArrayList<Date> directoryList = new ArrayList<Date>();
    
    /**
     * Static, so it outlives a recreated activity; reInitWarnings therefore runs once per process,
     * not once per onCreate.
     */
    private static int initOnce = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);

		tf = Typeface.createFromAsset(getAssets(),"fonts/vga-db.ttf");

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		
		Intent i = getIntent();
		String crntUser = i.getStringExtra("currentUser");
		nickName        = i.getStringExtra("nick_name");
		avatar          = i.getStringExtra("avatar");
		setUserName(i.getStringExtra("userName"));
		bShowAutoSignInHelpText = i.getBooleanExtra("auto-sign-in", false);
		
		// The same fallback name TitleScreen looks for when it offers to import guest data.
		if(crntUser == null)
	    {
			crntUser = "defaultUser";
	    }
		
		setCurrentUser(crntUser);
		setRSSFeedURL(RSS_FEED);
		
		if(initOnce == 0)
		{
		  reInitWarnings();
		  initOnce = 1;
		}
		
        ActionBar actionBar = getSupportActionBar();          

        // The title and display options are only changed when a nick name is present; otherwise
        // the action bar keeps its defaults.
        if(nickName != null && nickName.length() != 0)
        {
           SpannableString ss=  new SpannableString(nickName);
           ss.setSpan(new EgTypefaceSpan("", tf), 0, nickName.length(), 0);
           
           actionBar.setTitle(ss);
           actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME
        		                       | ActionBar.DISPLAY_USE_LOGO);
        }
        if(avatar != null && avatar.length() != 0)
        {
           RegisteredUser user = new RegisteredUser();
           Drawable avatarDrawable = user.getFullAvatarDrawable(this, avatar);
           actionBar.setLogo(avatarDrawable);
        }
        
		actionBar.setDisplayHomeAsUpEnabled(true);   
		// Builds the storage path from getCurrentUser, so it has to come after setCurrentUser
		// above.
		checkForImageCleanup();
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setTypeface(tf);
		
		TextView subTitle = (TextView)findViewById(R.id.subTitle);
		subTitle.setTypeface(tf);
		
		updateUserStats();
		
		Button startBlackBoard = (Button)findViewById(R.id.startBlackBoard);
		startBlackBoard.setTypeface(tf);
		startBlackBoard.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				// Each button first dismisses the feed popup so it does not stay open over the
				// next screen.
				hidePopup();
				Intent blackboardMathIntent = new Intent(v.getContext(), BlackBoardMathActivity.class);
	    		blackboardMathIntent.putExtra("currentUser", getCurrentUser());
	    		BlackBoardMathMathematicsActivity.this.startActivityForResult(blackboardMathIntent, 0);
			}
		});

		Button startSession = (Button)findViewById(R.id.startSession);
		startSession.setTypeface(tf);

		startSession.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				hidePopup();
		        Intent sessionConfigIntent = new Intent(v.getContext(), OperatorSelectionActivity.class);
		        sessionConfigIntent.putExtra("currentUser", getCurrentUser());
		        sessionConfigIntent.putExtra("nick_name", nickName);
		        sessionConfigIntent.putExtra("avatar", avatar);		        
		        // With NO_HISTORY the selection screen is not kept on the back stack once the user
		        // leaves it.
		        sessionConfigIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		        
		        BlackBoardMathMathematicsActivity.this.startActivityForResult(sessionConfigIntent, 0);
			}
		});

		Button reviewWork = (Button)findViewById(R.id.reviewWork);
        reviewWork.setTypeface(tf);

        reviewWork.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
	            hidePopup();
		        Intent reviewIntent = new Intent(v.getContext(), CalendarViewActivity.class);
		        reviewIntent.putExtra("currentUser", getCurrentUser());
		        reviewIntent.putExtra("nick_name", nickName);
		        reviewIntent.putExtra("avatar", avatar);	

		        BlackBoardMathMathematicsActivity.this.startActivityForResult(reviewIntent, 0);
			}
        });
        
        Button solver = (Button)findViewById(R.id.solverButton);
        solver.setTypeface(tf);

        solver.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
	            hidePopup();
		        Intent reviewIntent = new Intent(v.getContext(), SolverActivity.class); 
		        reviewIntent.putExtra("currentUser", getCurrentUser());
		        reviewIntent.putExtra("nick_name", nickName);
		        reviewIntent.putExtra("avatar", avatar);	

		        BlackBoardMathMathematicsActivity.this.startActivityForResult(reviewIntent, 0);
			}
        });
        
        TextView upgradeText = (TextView)findViewById(R.id.updateNowLink);
        // Demo builds show an HTML upgrade link made clickable by LinkMovementMethod; full builds
        // hide the view but keep its space.
        if(DemoAppLibrary.IsDemo())
        {
		   String linkFormatting = getString(R.string.googleUpgradeLink);
		   upgradeText.setText(Html.fromHtml(linkFormatting));
		   upgradeText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
          upgradeText.setVisibility(View.INVISIBLE);	
        }
        
        mTrophyBtn = (ImageButton)findViewById(R.id.trophyButton);	
        postInitialUpdateMessage();
        
        setupNotificationLogic();
        setupMessages(this);
        checkEgNotifications();
    }
    
    /**
     * Shows the release note once: the preference is set to 1 and committed before the dialog
     * opens, so a later onCreate skips it.
     */
    private void postInitialUpdateMessage()
    {
       SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);    	
       int relNote = appPreferences.getInt(getString(R.string.relNotePreference), 0);
       
       if(relNote == 0)
       {
    	  SharedPreferences.Editor editor = appPreferences.edit();
  	      editor.putInt(getString(R.string.relNotePreference), 1);
  	      editor.commit();
  	      showWhatsNewNote();
           
       }  
       return;
    }

    @Override
    protected void showWhatsNewNote()
    {
		HyperTextMessageDialog welcomeDialog = new HyperTextMessageDialog(this, getString(R.string.gpDemoRelNote), getString(R.string.relNoteDialogTitle));		
		welcomeDialog.show();
        
    }
    
    @Override
    public void onResume()
    {
    	 super.onResume();
    	 updateUserStats();
    }
    
    @Override
    public void onDestroy()
    {
       super.onDestroy();	
       unbindDrawables(findViewById(R.id.welcomePageLayout));	
    }
    /**
     * Walks the view tree depth first, clearing background callbacks so drawables stop referring
     * to their views. AdapterView is left unemptied because its removeAllViews throws
     * UnsupportedOperationException.
     */
    private void unbindDrawables(View view) 
    {
         if (view != null)
         {
            if (view.getBackground() != null) 
            {
               view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) 
            {
                 for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
                 {
                      unbindDrawables(((ViewGroup) view).getChildAt(i));
                 }
                 if (!(view instanceof android.widget.AdapterView)) 
                 {
                      ((ViewGroup) view).removeAllViews();
                 }
            }
         }
    } 
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) 
    {
	   MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.welcome_options, menu);
       return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every branch ends in break, so placing default in the middle changes nothing; returning
		// true marks every item as handled, even unknown ones.
		switch (item.getItemId())
		{
		
		case android.R.id.home:
				this.finish();
		        break;				
		case R.id.saveSettings:
				 openOptions();
			     break;
		        
        default:
        	break;
        case R.id.appHelp:
        	   showHelpDialog();
        	   break;
        case R.id.reviewApp:
           {
        	  Intent intent = new Intent(Intent.ACTION_VIEW);
        	  intent.setData(Uri.parse("market://details?id=com.vallera.blackboard.math.arithmetic.demo"));
        	  startActivity(intent);
           }
        	   break;
        case R.id.egNote:
     	      viewNotificationOptionsDialog(); 
     	      break;
		}
		return true;
	}
	
    private void openOptions()
    {
         Intent i = new Intent(this, DeviceStorageInfoActivity.class);
         i.putExtra("currentUser", getCurrentUser());
         startActivity(i);
    }

    /**
     * Adds "<external files dir>/<current user>" to storageDirList only when external storage is
     * mounted and the directory is available; otherwise nothing is added.
     */
    private void getStorageDirectories() 
    {
       String storage_dir = null;
       String state = Environment.getExternalStorageState();
       if (Environment.MEDIA_MOUNTED.equals(state)) 
       {
           File extern = getExternalFilesDir(null);

           if (extern != null) 
           {
        	   storage_dir = extern.toString();
            }
        }
       if(storage_dir != null)
       {
          storage_dir = storage_dir + "/" + getCurrentUser(); 	   
          storageDirList.add(storage_dir);
       }
       return;
    }  
    
    /**
     * On the first run, when either stored value is 0, it records now and now plus 14 days and
     * turns both warning flags on. Later process starts turn the flags on again only while today
     * is before that stored date, so for 14 days after the first run the warnings come back on
     * each start; after that the stored flags stay as they are.
     */
    private void reInitWarnings()
    {
    	SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	long firstDay    = appPreferences.getLong(getCurrentUser() + "firstTimeThisAppWasExecuted", 0);
    	long lastReminder = appPreferences.getLong(getCurrentUser() + "lastDayToRimindUser", 0);
    	
    	Date todaysDate = Calendar.getInstance(Locale.getDefault()).getTime();
    	
    	if((firstDay != 0) && (lastReminder != 0))
    	{
    		 Date noWarningDate = new Date(lastReminder);
    		
    		if(todaysDate.before(noWarningDate))	
    		{
    		  SharedPreferences.Editor edit = appPreferences.edit();
    	      edit.putBoolean(getCurrentUser() + "warnUserOfFirstWrongAnswer", true);
    	      edit.putBoolean(getCurrentUser() + "tellUserToProvideCorrectAnswer", true);
    	      edit.commit();	
    		}	
        }
        else
        {
    		  Calendar cal = Calendar.getInstance();
              cal.add(Calendar.DATE, 14);
              Date date = cal.getTime();
              long startTime = date.getTime();
     		  SharedPreferences.Editor edit = appPreferences.edit();
     		  edit = edit.putBoolean(getCurrentUser() + "warnUserOfFirstWrongAnswer", true);
     	      edit = edit.putBoolean(getCurrentUser() + "tellUserToProvideCorrectAnswer", true);
     	      edit = edit.putLong(getCurrentUser() + "firstTimeThisAppWasExecuted", todaysDate.getTime());
     	      edit.putLong(getCurrentUser() + "lastDayToRimindUser", date.getTime()).commit();		
        }   
    }
    /**
     * Maps the cleanup setting to months kept: 1 to 1, 2 to 3, 3 to 6, 4 to 12; 0 (the default) or
     * any other value deletes nothing.
     */
    private void checkForImageCleanup()
    {
       SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
       
       getStorageDirectories();
       
       int purgeImages = appPreferences.getInt("whenToCleanupScreenshots", 0);

       for(String path : storageDirList)
       {
           switch(purgeImages)
           {
           case 1:
        	   deleteEarlierSaveImages(path, 1);
        	   break;
           case 2:
        	   deleteEarlierSaveImages(path, 3);
        	   break;
           case 3:
        	   deleteEarlierSaveImages(path, 6);
        	   break;
           case 4:
        	   deleteEarlierSaveImages(path, 12);
        	   break;
           default:
           }  
        }

    	return;
    }
    
    /**
     * 
     * @param saveMonths
     */
    
    private void deleteEarlierSaveImages(String path, int saveMonths)
    {
       ArrayList<String> imageDirList = new ArrayList<String>();      	
       Calendar calendar = Calendar.getInstance(Locale.getDefault());

       int  month = calendar.get(Calendar.MONTH);
       if(month > saveMonths)
       {
    	   calendar.set(Calendar.MONTH, (month - saveMonths));
       }
       else
       {
    	  calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) - 1));
          int offset = Math.abs(month - saveMonths);
          calendar.set(Calendar.MONTH, (12 - offset));
       }    
       
       calendar.set(Calendar.DAY_OF_MONTH, 1);
       calendar.set(Calendar.HOUR_OF_DAY, 1);
       calendar.set(Calendar.MINUTE, 00);
       calendar.set(Calendar.SECOND, 00);

       Date date = calendar.getTime();
       
       File f = new File(path);
       File[] files = f.listFiles();
       // Plain files are ignored, and folders whose names do not parse print a stack trace and are
       // skipped.
       if(files != null)
       {   
	       for (File inFile : files) 
	       {
	            if (inFile.isDirectory()) 
	            {
	            	try 
	            	{
						Date imageDate = new SimpleDateFormat("MMMyyyy", Locale.ENGLISH).parse(inFile.getName());
						directoryList.add(imageDate);
						imageDirList.add(inFile.getAbsolutePath());
						
					} catch (ParseException e) 
					{
						e.printStackTrace();
					}
	       
	            }
	       }
       }
       // directoryList and imageDirList are filled in the same order, so index i selects the
       // matching folder path.
       if(directoryList.size() != 0)
       {
          for(int i = 0; i < directoryList.size(); ++i)
          {
        	  Date saved = directoryList.get(i);
        	  // A folder parses to midnight on day 1 of its month, so the folder for the cutoff
        	  // month itself falls before the 01:00 cutoff and is deleted too.
        	  if(saved.before(date) == true)
        	  {
        		  File rmFile = new File(imageDirList.get(i));
        		  FileUtils.recursiveImageFileDelete(rmFile);	  
        	  }
          }
       }
       return;
    }
     
    /**
     * Writes nothing while the stored high score is 0; an unknown operator code falls to default
     * and is labelled as addition. Example: last 7 for subtraction and high 9 gives "Last Score: 7
     * (Subtraction) \t High Score: 9", with the label taken from the string resource.
     */
    private void updateUserStats()
    {
    	TextView currentStatus = (TextView)findViewById(R.id.currentProgress);
    	currentStatus.setTypeface(tf);
    	
    	SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        int highScore = appPreferences.getInt(getCurrentUser() + "highScore", 0);	
        if(highScore != 0)
        {	
           currentStatus.setText(R.string.welcom_back);

           TextView progressReport = (TextView)findViewById(R.id.progressReport);
           progressReport.setTypeface(tf);
           int latestScore = appPreferences.getInt(getCurrentUser() + "lastScore", 0);
           int currentOperator = appPreferences.getInt(getCurrentUser() + "operatorLastPracticed", 0);
           String opt = null;
           switch(currentOperator)
           {
           default:
           case Operator.ADDITION:
        	   opt = getString(R.string.addition);
        	   break;
           case Operator.SUBTRACTION: 
        	   opt = getString(R.string.subtraction);
        	   break;
           case Operator.MULTIPLICATION: 
        	   opt = getString(R.string.multiplication);
        	   break;
           case Operator.DIVISION:
        	   opt = getString(R.string.division); 
        	   break;
           }
           Integer ls = latestScore;
           Integer hs = highScore;

           String report = "Last Score: " + ls.toString() + " (" + opt + ")" + " \t ";
           report += "High Score: " + hs.toString();	
           progressReport.setText(report);
        }
    }	    
    
	/**
	 * Dismisses and nulls the popup, so a second call skips the dismiss; checkEgLogoState runs
	 * every time.
	 */
	private void hidePopup()
	{
		if(rssFeedsList != null)
		{
		  rssFeedsList.dismiss();
		  rssFeedsList = null;
		}
		checkEgLogoState();
	}			
}
