/*
 * Fills a focusable popup with a ListView and shows it centred over the activity's decor view. One
 * constructor lists RSS items through RSSListAdaptor and turns the link of a tapped item into an
 * ACTION_VIEW intent for the listener. The other lists classroom messages with an inline
 * ArrayAdapter that puts the sender, send time, body and image into the rss_item_entry row. Both
 * constructors end in show, which sets the size and background and then displays the popup.
 */
package com.vallera.blackboard.math.arithmetic.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallera.blackboard.math.arithmetic.main.R;
import com.vallera.blackboard.math.companion.service.commands.UserMessage;
import com.vallera.client.rssreader.RSSFeedList;
import com.vallera.client.rssreader.RSSItem;
import com.vallera.client.rssreader.RSSListAdaptor;
import com.vallera.student.messages.ClassroomMessages;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * A popup list, shown centred as soon as it is constructed, of either the RSS feeds or the
 * teacher messages.
 */
public class NotificationListPopup extends PopupWindow
{
	public NotificationListPopup (Activity context, int width, final OnStartFeedLinkListener listener, RSSFeedList feeds)
	{
		super (context);
		// Final so that the click handler looks up the tapped item at the same position the
		// adapter shows.
		final List<RSSItem> items = feeds.getListOfFeeds();
		ListView list = new ListView (context);
		list.setAdapter (new RSSListAdaptor (context, R.layout.rss_item_entry, items));
		// Only an item with a link is handed on; the listener starts it.
		list.setOnItemClickListener (new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				RSSItem item = items.get (position);
				if (item.link != null)
				{
					// The popup is dismissed before the listener gets the intent, so it is closed
					// by the time the link is opened.
					dismiss ();
					listener.feedSelectionChange (new Intent (Intent.ACTION_VIEW, Uri.parse (item.link)));
				}
			}
		});
		show (context, width, list);
	}

	public NotificationListPopup (final Activity context, int width, final ClassroomMessages messages)
	{
		super (context);
		ListView list = new ListView (context);
		list.setAdapter (new ArrayAdapter<UserMessage> (context, R.layout.rss_item_entry, messages.getMessages())
		{
			@Override
			public View getView (int position, View convertView, ViewGroup parent)
			{
				View row = convertView;
				// A recycled row is reused as it is; a new row is inflated only when convertView
				// is null.
				if (row == null)
					row = LayoutInflater.from (context).inflate (R.layout.rss_item_entry, parent, false);
				// getTimeSent is read as epoch milliseconds by Date, then formatted in the default
				// locale's date-and-time style.
				UserMessage m = getItem (position);
				((TextView) row.findViewById (R.id.itemTitle)).setText (m.getFrom());
				((TextView) row.findViewById (R.id.itemDate)).setText (DateFormat.getDateTimeInstance().format (new Date (m.getTimeSent())));
				((TextView) row.findViewById (R.id.itemDescription)).setText (m.getMessageBody());
				((ImageView) row.findViewById (R.id.itemImage)).setImageDrawable (messages.getMessageDrawable (context, m.getImage()));
				return row;
			}
		});
		show (context, width, list);
	}

	private void show (Activity context, int width, View content)
	{
		setContentView (content);
		setWidth (width);
		setHeight (WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable lets the list take focus and key events while the popup is open.
		setFocusable (true);
		setBackgroundDrawable (new ColorDrawable (0xFF263238));
		// Gravity.CENTER with a zero offset places the popup in the middle of the activity window.
		showAtLocation (context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
}
