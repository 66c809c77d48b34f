package com.vallera.client.rssreader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
*
* Utility class to view the RSS Feed 
*/
public class RSSListAdaptor extends ArrayAdapter<RSSItem> {
	private List<RSSItem> objects = null;
	private LayoutInflater mInflator = null;
	/**
	 * The pattern has no zone field, and the zone is set to the device default before each use.
	 * Locale.US keeps month names and AM/PM in English.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MMMM, dd yyyy hh:mm a", Locale.US);

	/**
	 * The cache is keyed by image URL and lives as long as the adapter, with nothing removing
	 * entries. A failed load is stored as null, so it is not retried on every bind.
	 */
	private HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	
	/**
	 * Constructor to to create array with the RSS feed
	 * 
	 * @param context The calling activity
	 * @param textviewid the id of the view
	 * @param objects The RSS feed
	 */
	public RSSListAdaptor(Context context, int textviewid, List<RSSItem> objects) {
		
		super(context, textviewid, objects);
		this.objects = objects;
		mInflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// This counts the list passed to the constructor, and a null list counts as empty.
		return objects != null ? objects.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public RSSItem getItem(int position) {
		return objects != null ? objects.get(position) : null;
	}

	
	/**
	 * Get the view at the specified index
	 * inflate the view if not inflated
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused, so every field below is set or reset to avoid showing the
		// previous row's data.
		if(view == null)
			view  = mInflator.inflate(R.layout.rss_item_entry, null);
		
		RSSItem data = objects.get(position); // data to display on current view
		if(data != null){
			// Set the title 
			TextView title = (TextView)view.findViewById(R.id.itemTitle);

			// Set the published date
			TextView date = (TextView)view.findViewById(R.id.itemDate);

			// Set the description
			TextView description = (TextView)view.findViewById(R.id.itemDescription);
			
			//Image
			ImageView image = (ImageView)view.findViewById(R.id.itemImage);
			// A load still running for the row's previous item checks this tag before it sets
			// its image.
			image.setTag(data.image);
			
			title.setText(data.title);
			if(data.date != null){
				format.setTimeZone(TimeZone.getDefault());
				date.setText("on " + format.format(data.date));
			}
			else
				date.setText("on Unknown");
			
			description.setText(data.description);

			if(data.image != null && data.image.length() != 0){
				// First check the image cache 
				if(imageCache.containsKey(data.image)){
					image.setImageDrawable(imageCache.get(data.image));
				}
				else{
					// The image is loaded in the background and set when it arrives, if the row
					// still shows this item; until then the row shows no image.
					image.setImageDrawable(null);
					new LoadImage(image).execute(data.image);
				}
			}else{
				// Remove old image
				image.setImageDrawable(null);
			}
		}

		return view;
	}

	private class LoadImage extends AsyncTask<String, Void, Drawable> {
		private ImageView image = null;
		private String url = null;

		public LoadImage(ImageView view) {
			image = view;
		}

		@Override
		protected Drawable doInBackground(String... params) {
			Drawable thumb_d = null;
			url = params[0];
			try {
				InputStream in = new URL(url).openStream();
				try {
					thumb_d = Drawable.createFromStream(in, "src");
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// Image could not be loaded; the row stays without an image
			}
			return thumb_d;
		}

		@Override
		protected void onPostExecute(Drawable thumb_d) {
			imageCache.put(url, thumb_d);
			if(url.equals(image.getTag()))
				image.setImageDrawable(thumb_d);
		}
	}
}
