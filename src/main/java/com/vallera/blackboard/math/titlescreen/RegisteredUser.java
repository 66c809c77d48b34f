/*
 * Holds one user profile and converts it to and from a JSON object with short keys. The JSON
 * constructor reads string fields only when present but always reads gender, birth month and birth
 * year; a missing one throws, the exception is logged, and the fields after it keep their
 * defaults. getJSONObject writes every field back under the same keys. The avatar methods treat
 * avatarResource as a bundled asset when it starts with "img/" and as a file path otherwise, and
 * getAvatarDrawable then sets display bounds from the screen width.
 */
package com.vallera.blackboard.math.titlescreen;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredUser{
	final String USER_NAME = "un";
	final String NICK_NAME = "nn";
	final String ACCOUNT_NAME = "an";
	final String GENDER = "g";
	final String BIRTH_MONTH = "bm";
	final String BIRTH_YEAR = "by";
	final String AVATAR = "av";
	final String TROPHY_THEME = "tr";
	
	public String userName = null;
	public String nickName = null;
	public String accountName = null;		
	public int  gender =0;
	public int  birthMonth =0;
	public int  birthYear =0;			
	public String avatarResource = null;
	public String trophyTheme = null;
	
	public RegisteredUser(JSONObject obj){
		try{			
			if(obj.has(USER_NAME)){
				userName = obj.getString(USER_NAME);
			}
			if(obj.has(NICK_NAME)){
				nickName = obj.getString(NICK_NAME);
			}
			if(obj.has(ACCOUNT_NAME)){
				accountName = obj.getString(ACCOUNT_NAME);
			}
			// If "g" is absent, getInt throws here and the birth fields, avatar and trophy theme
			// stay unset even when present in obj.
			gender = obj.getInt(GENDER); 
			birthMonth = obj.getInt(BIRTH_MONTH);
			birthYear = obj.getInt(BIRTH_YEAR);										
			if(obj.has(AVATAR)){
				avatarResource = obj.getString(AVATAR);
			}
			if(obj.has(TROPHY_THEME)){
				trophyTheme = obj.getString(TROPHY_THEME);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * true gives a guest with a bundled avatar; false leaves every field null or zero, like the
	 * no-argument constructor.
	 */
	public RegisteredUser(boolean defaultUser){	
		if(defaultUser){
			nickName = "Guest";
			accountName = "defaultUser";
			avatarResource = "img/silly_cow.png";
		}
	}
	
	public void resetDefaultAvatar(){		
		avatarResource = "img/silly_cow.png";		
	}
	
	public RegisteredUser(){		
		userName = null;
		nickName = null;
		accountName = null;		
		gender =0;
		birthMonth =0;
		birthYear =0;						
		avatarResource = null;
		trophyTheme = null;
	}
	
	public JSONObject getJSONObject(){
		JSONObject obj = null;
		try {
		obj = new JSONObject();
		// Android's JSONObject.put removes the key for a null value, so null fields are left out
		// and read back as null.
		obj.put(USER_NAME, userName);
		obj.put(NICK_NAME, nickName);
		obj.put(ACCOUNT_NAME, accountName);
		obj.put(GENDER, gender);
		obj.put(BIRTH_MONTH, birthMonth);
		obj.put(BIRTH_YEAR, birthYear);
		obj.put(AVATAR, avatarResource);
		obj.put(TROPHY_THEME, trophyTheme);		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	public Drawable getAvatarDrawable(Context context) {

		Drawable thumb_d = getFullAvatarDrawable(context);

		if (thumb_d != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			int width = metrics.widthPixels;
			
			// scale the avatar bounds with the screen width
			if (width <= 480) {
				thumb_d.setBounds(0, 0, 72,72);
			} else if(width >= 800) {
				thumb_d.setBounds(0, 0, 128,128);		
			}else {
				thumb_d.setBounds(0, 0, 96,96);	
			}								
		}
           
        return thumb_d;					
	}

	/**
	 * get a full-size (fill) avatar drawable
	 * @param context
	 * @return
	 */
	public Drawable getFullAvatarDrawable(Context context) {
		   
		Drawable thumb_d = getFullAvatarDrawable(context,avatarResource);   
           
        return thumb_d;					
	}
	
	public Drawable getFullAvatarDrawable(Context context, String path) {
		
		Drawable thumb_d = null;		
		  if(path != null && path.startsWith("img/")){
            	
             try {              	
                // Paths starting with "img/" are opened from the app's assets, and the stream is
                // closed in finally even if decoding throws; any exception is logged and null is
                // returned.
                InputStream is = context.getAssets().open(path);
                try {
                    thumb_d = new BitmapDrawable(context.getResources(),BitmapFactory.decodeStream(is));
                } finally {
                    is.close();
                }
             } catch (Exception e) {
                e.printStackTrace();
             }  
            } else {            	
            	// Anything else is loaded as a file on disk.
            	thumb_d = Drawable.createFromPath(path);            	       	            	
            }      
           
        return thumb_d;					
	}
}
