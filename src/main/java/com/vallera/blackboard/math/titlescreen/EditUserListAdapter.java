/*
 * Backs a list of registered users, each row showing a nickname, an avatar and a remove button.
 * The constructor copies each user's nickname and scaled avatar into two parallel lists indexed by
 * row position and loads the row typeface once. getView tags each remove button with its position
 * and gives every button the same touch listener, which reads that tag to learn which row was
 * pressed. After onDestroy, getView must not create new rows, since the inflater is gone.
 */
package com.vallera.blackboard.math.titlescreen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.ArrayList;

public class EditUserListAdapter extends BaseAdapter{
	private LayoutInflater inflater = null;
	private Typeface tf;
	/**
	 * list1 and avatars stay the same length, with each user at the same index in both.
	 */
	private ArrayList<String> list1 = new ArrayList<String>();
	private ArrayList<Drawable> avatars = new ArrayList<Drawable>();
	private OnTouchListener mRemovalListener;
	
	public EditUserListAdapter(Activity activity, OnTouchListener removeBtnListener, ArrayList<RegisteredUser> userList){		

		tf = Typeface.createFromAsset(activity.getAssets(),"fonts/vga-db.ttf"); 
				
		for(RegisteredUser ru : userList){
			list1.add(ru.nickName);
			// May add null when no avatar loads; that row then shows no image.
			avatars.add(ru.getAvatarDrawable(activity));
		}
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		mRemovalListener = removeBtnListener;
	}
	
	public void onDestroy(){
		inflater = null;
		mRemovalListener = null;
	}
	
	@Override
	public int getCount() { 
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the user.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent) { 
		View vi=convertView;
		ViewHolder holder;

		// A new row is inflated only when there is no view to recycle; recycled rows reuse the
		// holder stored in their tag.
		if(convertView==null){			
			vi = inflater.inflate(R.layout.edit_user_list_entry, null);
			holder = new ViewHolder();
			holder.image1 = (ImageView) vi.findViewById(R.id.avatar);
			holder.text1 = (TextView)vi.findViewById(R.id.userName);
			holder.text1.setTypeface(tf);
			holder.removeBtn = (Button)vi.findViewById(R.id.removeButton);			
			vi.setTag(holder);
		}else{
			holder = (ViewHolder) vi.getTag();
		}
		holder.text1.setText(list1.get(position));				
		holder.image1.setImageDrawable(avatars.get(position));				
		
		// Set on every bind because a recycled row's button still carries its old position.
		holder.removeBtn.setTag(Integer.valueOf(position));
		holder.removeBtn.setOnTouchListener(mRemovalListener);		
						
		return vi;
	}

	public class ViewHolder{
			public ImageView image1;
			public TextView text1;
			public Button removeBtn;			
		}
}
