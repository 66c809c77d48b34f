/*
 * Lists practiced months as "MMMM yyyy" labels in the reverse of the order given. Dates become
 * strings once, in the constructor, and getView reuses rows through a ViewHolder kept in the view
 * tag.
 */
package com.vallera.blackboard.math.arithmetic.calendar;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MonthListAdapter  extends BaseAdapter {
	public class ViewHolder{
		public TextView when;
	}
	
	private String[] mSessionData;
	private LayoutInflater inflater = null;
	private Typeface tf;

	public MonthListAdapter(Typeface tf, LayoutInflater linflater, ArrayList<Date> sessionData) {
		this.mSessionData = createMonthStringArray(sessionData);
		// Arrays.asList is backed by the array, so reversing the list reverses mSessionData in
		// place. Months given as A, B, C show as C, B, A.
		Collections.reverse(Arrays.asList(this.mSessionData));
		this.tf = tf;
		this.inflater = linflater;
	}

	@Override
	public int getCount() {
		return mSessionData.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the month label.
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
		if (convertView == null) {
			vi = inflater.inflate(R.layout.month_list_layout, null);
			holder=new ViewHolder();
			holder.when = (TextView)vi.findViewById(R.id.monthNameText);
	        holder.when.setTypeface(tf);	       
	        vi.setTag(holder);
	    } else {
	        holder=(ViewHolder)vi.getTag();
	    }
				
		holder.when.setText(this.mSessionData[position]);
								
		return vi;
	}
	
	private String[] createMonthStringArray(ArrayList<Date> practicedMonthsList) {
		ArrayList<String> result = new ArrayList<String>();
		// The US locale keeps month names in English whatever the device locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
		
		for (Date date : practicedMonthsList) {
			result.add(dateFormat.format(date));
		}
		
		return result.toArray(new String[result.size()]);	
	}
}
