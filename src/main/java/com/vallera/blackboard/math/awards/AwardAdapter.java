/*
 * Grid adapter over the unlocked, displayable awards, which are copied into an array once at
 * construction, so later unlocks are not seen. getView inflates cells or recycles them through a
 * ViewHolder. It binds the title, the image, an animations badge and, for recently unlocked
 * awards, an animated background. The ViewHolder also keeps the cell's position, which animateCell
 * uses to find the Award and swap in the eye frame facing the touch point.
 */
package com.vallera.blackboard.math.awards;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.awards.Achievements;
import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.ArrayList;

@SuppressLint("InflateParams") 
public class AwardAdapter extends BaseAdapter {
	
	private Typeface tf = null;
	private Award[] awardList = null;
   
    private LayoutInflater inflater = null;

	private Achievements achievements = null;
	   
	 private int mItemHeight = 0;
	 private int mNumColumns = 0;
	 private AbsListView.LayoutParams mImageViewLayoutParams;

	 /**
	  * Cached child views of a cell; awardIndex ties a recycled view back to its current position
	  * in awardList.
	  */
	 public class ViewHolder {
		 public TextView title;
		 public ImageView graphic;
		 public ImageView hasAnimations;
		 public int awardIndex;
	 }

	 public AwardAdapter(Typeface tf, LayoutInflater linflater, Achievements a) {
		 
		 this.tf = tf;
		 inflater = linflater;
		 
		 achievements = a;
		 
		 awardList = achievements.getDisplayableUnlockedList().toArray(new Award[0]);
	 }

	 public void setNumColumns(int numColumns) {
		 mNumColumns = numColumns;
	 }

	 public int getNumColumns() {
		 return mNumColumns;
	 }
	 
	 /**
	  * Does nothing when the height is unchanged; otherwise it builds new layout params and
	  * notifies the grid so every visible cell is re-laid out at the new height.
	  */
	 public void setItemHeight(int height) {
		    if (height == mItemHeight) {
		      return;
		    }
		    mItemHeight = height;
		    mImageViewLayoutParams = new AbsListView.LayoutParams(
		      AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
		    notifyDataSetChanged();
	   }
	 
    @Override
    public int getCount() {       
        return awardList.length; 
    }

    /**
     * Returns null for a position outside the list, and getItemId returns -1 in the same case.
     */
    @Override
    public Object getItem(int position) {  
    	
    	Award result = null;
    	
    	if(position >= 0 && position < awardList.length)
    		result = awardList[position];  

    	return result;
    }

    @Override
    public long getItemId(int position) {   
    	
    	return (position >= 0 && position < awardList.length) ? position : -1;
    }

    /**
     * Drops every reference the adapter holds; the adapter cannot bind views after this.
     */
    public void onDestroy() {
    	
    	tf = null;
		awardList = null;
		inflater = null;
		
	    achievements = null;
	    
	    mImageViewLayoutParams = null;
    }
    
    /**
     * touchX and touchY must be window coordinates, matching getLocationInWindow. The cell centre
     * is its window origin plus half its size. Example: a cell at (100, 200) sized 80x60 has its
     * centre at (140, 230).
     */
    public void animateCell(float touchX, float touchY, View cell)
    {
    	int []  loc = new int[2]; 
    	
    	if(cell != null){
    	
      	 ViewHolder holder = (ViewHolder)cell.getTag();
      	 cell.getLocationInWindow(loc);
      	
      	loc[0] = loc[0] + cell.getWidth()/2;
      	loc[1] = loc[1] + cell.getHeight()/2;
    	 
	      Award award = awardList[holder.awardIndex];
	      
	      if(award != null)
	      {
	      	int resource = award.getAnimation(touchX, touchY, loc[0], loc[1]);
	
	    	// A resource of 0 means the award has no eye frames, so the current image is kept.
	    	if(resource != 0)
	    		holder.graphic.setImageResource(resource);
	      }
    	}
    }    
    
    @Override
    public View getView(int position, View lastView, ViewGroup parent) {
	
    	 ViewHolder holder;
    	 
         View vi = lastView;
         
         // A view is inflated and given a holder only when there is none to recycle; otherwise the
         // holder stored in its tag is reused.
         if(lastView == null){

        	 vi = inflater.inflate(R.layout.award_review_cell, null);         	 

             holder = new ViewHolder();
        	 
             holder.title = (TextView)vi.findViewById(R.id.awardDescription); 
             holder.title.setTypeface(tf);
             
             holder.graphic = (ImageView)vi.findViewById(R.id.awardImage); 
             holder.hasAnimations = (ImageView)vi.findViewById(R.id.animationsIcon);
          
             vi.setTag(holder);
         }
         else 
             holder = (ViewHolder)vi.getTag();
         
         if (mImageViewLayoutParams != null) {
        	 vi.setLayoutParams(mImageViewLayoutParams);
         }

         holder.title.setText(awardList[position].getTitle()); 
         holder.graphic.setImageDrawable(ResourcesCompat.getDrawable(inflater.getContext().getResources(), awardList[position].getImage(), null));       
         holder.awardIndex = position;
         
         // Three badge states: a null list clears the badge, a non-empty list shows the enabled
         // badge, and an empty list shows the disabled one.
         ArrayList<Integer> animationList = achievements.getUnlockedAnimations(position);
         
         if( animationList == null )
         	 holder.hasAnimations.setImageResource(0);
         else if(animationList.size() > 0)
         	 holder.hasAnimations.setImageDrawable(ResourcesCompat.getDrawable(inflater.getContext().getResources(), R.drawable.has_animations, null));
         else
        	 holder.hasAnimations.setImageDrawable(ResourcesCompat.getDrawable(inflater.getContext().getResources(), R.drawable.has_animations_disabled, null)); 
         
         // The animated background is started for recently unlocked awards. It is cleared
         // otherwise, because a recycled cell would still carry the background from its previous
         // award.
         if (achievements.isRecentlyUnlocked(awardList[position].awardType))
         {
              AnimationDrawable d = (AnimationDrawable)ResourcesCompat.getDrawable(inflater.getContext().getResources(), R.drawable.radiant_bg_anim, null);
              
              // setBackground exists only from API 16 (JELLY_BEAN) on, hence the version check.
              if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            	  holder.graphic.setBackgroundDrawable(d);
              else
            	  holder.graphic.setBackground(d);
       
              d.start();          	 
         }
         else
         {
        	 if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
           	  holder.graphic.setBackgroundDrawable(null);
             else
           	  holder.graphic.setBackground(null);        	 
         }
  
	    return vi;
	  }        
}
