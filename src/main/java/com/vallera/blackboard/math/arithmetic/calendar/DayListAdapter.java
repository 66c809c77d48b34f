/*
 * Backs a list with one row per session. Each row comes from a comma-separated string, split when
 * the row is drawn, whose fields 0 to 4 fill the when, time, practiced, done and score TextViews
 * in that order. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.util.ArrayList;

public class DayListAdapter extends BaseAdapter {//Used for the listview data to display in the calendar for a specific day
	public class ViewHolder{
		public TextView when;
		public TextView practice;
		public TextView done;
		public TextView time;
		public TextView score;
	}
	
	private String[] mSessionData;
	private LayoutInflater inflater = null;
	private Typeface tf;

	public DayListAdapter(Typeface tf, LayoutInflater linflater, ArrayList<String> sessionData) {
		// The strings are copied into an array once, so later changes to the caller's list do not
		// show.
		this.mSessionData = sessionData.toArray(new String[0]);
		this.tf = tf;
		this.inflater = linflater;
	}

	@Override
	public int getCount() {
		return mSessionData.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the session string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		ViewHolder holder;
		// A row is inflated and its typefaces set only when there is no recycled view to reuse.
		if(convertView==null) {
			vi = inflater.inflate(R.layout.day_list_layout, null);
			holder=new ViewHolder();
			holder.when = (TextView)vi.findViewById(R.id.whenText);
	        holder.when.setTypeface(tf);
	        holder.practice=(TextView)vi.findViewById(R.id.practicedText);
	        holder.practice.setTypeface(tf);
	        holder.done=(TextView)vi.findViewById(R.id.doneText);
	        holder.done.setTypeface(tf);
	        holder.time=(TextView)vi.findViewById(R.id.timeText);
	        holder.time.setTypeface(tf);
	        holder.score=(TextView)vi.findViewById(R.id.scoreText);
	        holder.score.setTypeface(tf);
	        vi.setTag(holder);
	    } else {
	        holder=(ViewHolder)vi.getTag();
	    }
		
		// Each string needs at least five fields, or this throws ArrayIndexOutOfBoundsException.
		// Because the split is on commas, a comma inside a field shifts every later field.
		String[] sessionData = this.mSessionData[position].split(",");
		holder.when.setText(sessionData[0]);
		holder.practice.setText(sessionData[2]);
		holder.done.setText(sessionData[3]);
		holder.time.setText(sessionData[1]);
		holder.score.setText(sessionData[4]);
				
		return vi;
	}
}
