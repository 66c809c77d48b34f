/*
 * Launcher screen listing registered users; picking one opens the welcome activity with that
 * user's account, nick name, avatar and user name as extras. onCreate finishes when the activity
 * is not the task root. In the demo it runs a single-user settings check once, guarded by a
 * preference flag. With exactly two list entries, onCreate sets bAutoSignInUser and onResume then
 * opens the first entry with the "auto-sign-in" extra. With any other count, it may offer an
 * import when a defaultUser folder exists.
 */
package com.vallera.blackboard.math.arithmetic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.demo.R;
import com.vallera.blackboard.math.arithmetic.operators.DemoAppLibrary;
import com.vallera.blackboard.math.titlescreen.RegisteredUser;
import com.vallera.blackboard.math.titlescreen.TitleScreenBaseActivity;
import com.vallera.blackboard.math.titlescreen.UserListAdaptor;

import java.io.File;

public class TitleScreen extends TitleScreenBaseActivity
{
	private final String DEMO_UPDATE = "nonMultUsrDemoUpdate";
	private TextView upgradeText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
	    
	    // When launched again on top of an existing task, this copy closes itself; the else keeps
	    // the remaining setup from running for it.
	    if(!isTaskRoot())
	    {
	        finish();
	    }
	    else
	    {	    	  	
	    	if(DemoAppLibrary.IsDemo())
	    	{
	         SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(this); 
	    	 // The flag is committed right after the check, so checkSingleUserSettings runs at
	    	 // most once per install of the preferences.
	    	 boolean bAlreadyUpdated = appPreferences.getBoolean(DEMO_UPDATE, false);	
	    	 if(bAlreadyUpdated == false)
	    	 {
	    		checkSingleUserSettings();	 
	            appPreferences.edit().putBoolean(DEMO_UPDATE, true).commit();  
	            
	    	 }
	    	}
	        // userList must be filled before the adapter is built, since the adapter is given this
	        // same list.
	        getRegisteredUserList(userList);
	        checkMaxUsers();
	        
	        mUserListAdaptor = new UserListAdaptor(this, R.layout.user_list_entry, userList); 
	        mListView.setAdapter(mUserListAdaptor);
	         
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position,
						long id) 
				{
				   Intent blackboardMathIntent = null;
				   RegisteredUser user = userList.get(position);

				   // An entry with no account name starts nothing, so the click is ignored.
				   if((user != null) && (user.accountName != null))
				   {
					  blackboardMathIntent = new Intent(v.getContext(), BlackBoardMathMathematicsActivity.class);
					  if(blackboardMathIntent != null)
					  {
					    blackboardMathIntent.putExtra("currentUser", user.accountName);
					    blackboardMathIntent.putExtra("nick_name", user.nickName);
					    blackboardMathIntent.putExtra("avatar", user.avatarResource);
					    blackboardMathIntent.putExtra("userName", user.userName);
					  }
				    }  
					if(blackboardMathIntent != null)
					{
					   TitleScreen.this.startActivityForResult(blackboardMathIntent, 0);
					}
				
				}
			});
			
			// The auto sign-in itself happens in onResume, which runs after onCreate and consumes
			// this flag.
			if(userList.size() == 2)
			{
				bAutoSignInUser = true;
			}
			else
			{
				if(bNotifyAboutImport == true)
				{
				  // Cleared before the folder check, so the import popup is offered at most once
				  // while the flag stays false.
				  bNotifyAboutImport = false;
				  // The guest folder is looked for in internal storage, under the app's files
				  // directory.
				  String guest_directory = getFilesDir().toString();

			          if (guest_directory != null) 
			          {
			             guest_directory += "/defaultUser";
			             
			             File file = new File(guest_directory);
			             if(file.exists())
			             {
			                showUserImportPopup();
			             }
				    }
				  }
				
				
			}
			
			
	        upgradeText = (TextView)findViewById(R.id.updateNowLink);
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
	     }
        
	}
	
	@Override
	public void onResume()
	{
		 super.onResume();
		 // Reloads users only when the list is missing or empty, so onResume does not repeat
		 // onCreate's work.
		 if(userList == null || userList.size() == 0)
		 {
			 loadUserList();
		 }
		 
		 if(mUserListAdaptor == null)
		 {
		   mUserListAdaptor = new UserListAdaptor(this, R.layout.user_list_entry, userList); 
		   mListView.setAdapter(mUserListAdaptor);
		 }
		 if(bAutoSignInUser == true)
		 {
			// Cleared before the launch, so returning to this screen does not sign the user in
			// again.
			bAutoSignInUser = false;
			Intent blackboardMathIntent = null;
			RegisteredUser user = userList.get(0);

			if((user != null) && (user.accountName != null))
			{
				blackboardMathIntent = new Intent(this, BlackBoardMathMathematicsActivity.class);
				if(blackboardMathIntent != null)
				{
				  blackboardMathIntent.putExtra("currentUser", user.accountName);
				  blackboardMathIntent.putExtra("nick_name", user.nickName);
				  blackboardMathIntent.putExtra("avatar", user.avatarResource);
				  blackboardMathIntent.putExtra("userName", user.userName);
				  blackboardMathIntent.putExtra("auto-sign-in", true);
				}
			}  
			if(blackboardMathIntent != null)
			{
			   this.startActivityForResult(blackboardMathIntent, 0);
			}
		 }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Returns true for every item, unknown ones included, so none is passed on.
		switch (item.getItemId())
		{
		
				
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
			  try {
				  startActivity(intent);
			  } catch (ActivityNotFoundException e) {
				  // No app store is installed to open the link; the title screen stays
			  }
		   }
			   break;
		}
		return true;
	}
}
