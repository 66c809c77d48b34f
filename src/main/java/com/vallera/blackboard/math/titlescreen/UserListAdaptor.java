/*
 * Shows registered users as rows, each with the nickname in a custom font, or userName when the
 * nickname is empty, and the avatar drawn left of the text. Avatars are cached by their
 * avatarResource string, so users sharing a path, and repeated binds while scrolling, reuse one
 * scaled drawable. destroy clears the list it was given, which is the caller's list, and drops the
 * inflater, typeface and cache.
 */
package com.vallera.blackboard.math.titlescreen;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.HashMap;
import java.util.List;

public class UserListAdaptor extends ArrayAdapter<RegisteredUser>{

	private List<RegisteredUser> objects = null;
	private LayoutInflater mInflator = null;
	/**
	 * Keyed by avatar path, so users with the same path share one drawable instance.
	 */
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private Typeface tf;
	
	public UserListAdaptor(Context context, int textviewid, List<RegisteredUser> objects) {
		super(context, textviewid, objects);
		this.objects = objects;
		mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		tf = Typeface.createFromAsset(context.getAssets(),"fonts/vga-db.ttf"); 
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return objects != null ? objects.size() : 0; 
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}
	@Override
	public RegisteredUser getItem(int position) {		
		return  objects != null ? objects.get(position) : null;
	}
	
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent) { 
		View view = convertView;
		if(view == null)
			view = mInflator.inflate(R.layout.user_list_entry, null);
		
		RegisteredUser data = objects.get(position);
		
		if (data != null) {						
			TextView userName = (TextView) view.findViewById(R.id.userName);			
			if(data.nickName != null && data.nickName.length() != 0){
				userName.setText(data.nickName);
			}else{
				userName.setText(data.userName);
			}                    
            userName.setTypeface(tf);
            
            if(data.avatarResource != null && data.avatarResource.length() != 0){
            	
            	if(imageCache.containsKey(data.avatarResource)){ // use old drawable
            		userName.setCompoundDrawables(imageCache.get(data.avatarResource), null, null, null);	                	
                }else{ // retrieve new drawable                 	
                	try {                	                  		                  		
                		Drawable thumb_d = data.getAvatarDrawable(getContext());
                		// Null drawables are not cached, so a failed load is tried again on the
                		// next bind.
                		if(thumb_d != null){
                			imageCache.put(data.avatarResource, thumb_d);	
                		}                		                  	    
                		userName.setCompoundDrawables(thumb_d, null, null, null);
                   
                   } catch (Exception e) {
                	   e.printStackTrace();
                	   // No avatar rather than the one left on a recycled row.
                	   userName.setCompoundDrawables(null, null, null, null);
                   }                     	                 		                	                                        
                }
            }else{
            	// Cleared so a recycled row does not keep the previous user's avatar.
            	userName.setCompoundDrawables(null, null, null, null);
            }   
		}
		return view;
	}
	public void destroy(){
		
		// objects is the same list handed to the constructor and to the superclass, so this
		// empties the caller's list too.
		objects.clear();
		mInflator = null;
		tf = null;
		imageCache.clear();
		
	}
}
