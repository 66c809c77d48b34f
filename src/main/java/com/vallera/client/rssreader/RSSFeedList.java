package com.vallera.client.rssreader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple wrapper around the RSSItem ArrayList
 * Class also ensures that the list is sorted correctly
 */
public class RSSFeedList {
	/**
	 * These short keys are the cached JSON form. ParseItem and getJSONObject(RSSItem) must use the
	 * same keys, or cached items lose those fields.
	 */
	private final String RSSITEM_TITLE = "t";
	private final String RSSITEM_LINK = "lnk";
	private final String RSSITEM_DESCRIPTION = "desc";
	private final String RSSITEM_PUBLISHED = "pub";
	private final String RSSITEM_IMAGE = "img";
	private final String RSSITEM_TYPE = "tp";
	private final String RSSITEM_START = "s";
	private final String RSSITEM_END = "end";
	private final String FEED_LIST_ENTRY = "feedlist";
	
	private ArrayList<RSSItem> mFeeds;
	
	private boolean bInitFromJSON;
	
	public RSSFeedList(){
		mFeeds = new ArrayList<RSSItem>();
		bInitFromJSON = false;
	}
	
	public RSSFeedList(JSONObject feedListObj){
		mFeeds = new ArrayList<RSSItem>();
		// This marks the list as built from cached JSON, as reported by isCachedList. A missing
		// feedlist array leaves the list empty.
		bInitFromJSON = true;
		try {
			JSONArray feedListArray = feedListObj.getJSONArray(FEED_LIST_ENTRY);
			for(int i=0; i<feedListArray.length(); i++){
				JSONObject obj = feedListArray.getJSONObject(i);
				if(obj != null){
					RSSItem item = ParseItem(obj);
					mFeeds.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clone contents of specified list, essentially
	 * creating a copy of the new list
	 *  
	 * @param newList the list to copy
	 */
	public void cloneList(RSSFeedList newList){
		mFeeds = null;
		// Only the list is copied; the RSSItem objects are shared with newList. Reading through
		// getListOfFeeds also sorts newList in place.
		mFeeds = new ArrayList<RSSItem>(newList.getListOfFeeds());
	}
	
	/**
	 * Get the list of RSS Items, ensuring that
	 * it is sorted order
	 * 
	 * @return List of RSSFeedList Items
	 */
	public ArrayList<RSSItem> getListOfFeeds(){
		// The internal list is re-sorted on every call, and the live list is returned. Changes
		// made through the returned list change this object.
		Collections.sort(mFeeds, new RSSItemComparator());
		return mFeeds;
	}
	
	/**
	 * Set the list elements based on the incoming array
	 * 
	 * @param list
	 */
	public void setListOfFeeds(ArrayList<RSSItem> list){
		// The list is copied, so later changes to the caller's list do not affect this one. The
		// items themselves are shared.
		mFeeds = new ArrayList<RSSItem>(list);
	}
	
	/**
	 * Parse a JSON object representing a single RSS item
	 * 
	 * @param obj The JSON form of the item
	 * @return The Filled in RSSItem
	 */
	private RSSItem ParseItem(JSONObject obj){
		RSSItem result = new RSSItem();
		// A JSONException, such as a non-numeric pub value, stops parsing at that field. Later
		// fields keep their defaults, and the item is still returned and added.
		try {
			// When pub is absent, time stays 0, so date becomes the epoch start rather than null.
			long time = 0;
			if(obj.has(RSSITEM_TITLE)){
				result.title = obj.getString(RSSITEM_TITLE);
			}else
				result.title = "";
			
			if(obj.has(RSSITEM_DESCRIPTION))
				result.description = obj.getString(RSSITEM_DESCRIPTION);
			else
				result.description = "";
			
			if(obj.has(RSSITEM_PUBLISHED))
				time = obj.getLong(RSSITEM_PUBLISHED);
			
			result.date = new Date(time);
			
			if(obj.has(RSSITEM_IMAGE))
				result.image = obj.getString(RSSITEM_IMAGE);
			
			if(obj.has(RSSITEM_LINK))
				result.link = obj.getString(RSSITEM_LINK);
			
			if(obj.has(RSSITEM_TYPE))
				result.notificationType = obj.getString(RSSITEM_TYPE);
			
			if(obj.has(RSSITEM_START)){
				time = obj.getLong(RSSITEM_START);
				result.startEventDate = new Date(time);	
			}
			
			if(obj.has(RSSITEM_END)){
				time = obj.getLong(RSSITEM_END);
				result.endEventDate = new Date(time);
			}
				
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Convert a single RSSItem to its JSON form
	 * 
	 * @param item
	 * @return the JSON object, or null on failure
	 */
	private JSONObject getJSONObject(RSSItem item){
		JSONObject obj = null;
		try{
			obj = new JSONObject();
			
			// org.json drops a key put with a null value. A null title or description is therefore
			// left out, and ParseItem reads it back as an empty string.
			obj.put(RSSITEM_TITLE, item.title);
			
			obj.put(RSSITEM_DESCRIPTION, item.description);			
			
			// This requires item.date to be set, because only JSONException is caught here.
			obj.put(RSSITEM_PUBLISHED,  item.date.getTime());

			if(item.notificationType != null)
				obj.put(RSSITEM_TYPE, item.notificationType);
			
			if(item.image != null)
				obj.put(RSSITEM_IMAGE, item.image);
			
			if(item.link != null)
				obj.put(RSSITEM_LINK, item.link);
			
			if(item.startEventDate != null)
				obj.put(RSSITEM_START, item.startEventDate.getTime());
			
			if(item.endEventDate != null)
				obj.put(RSSITEM_END, item.endEventDate.getTime());
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return obj;
	}
	
	/**
	 * Convert the whole list to its JSON form
	 * 
	 * @return the JSON object holding the list
	 */
	public JSONObject getJSONObject(){
		JSONObject listObj = null;
		
		try {
			listObj = new JSONObject();
			JSONArray jsonRSSItemList = new JSONArray();
			JSONObject itemObj;
			for(RSSItem item : mFeeds){
				// Items that fail to convert are skipped, so the array can be shorter than mFeeds.
				if((itemObj = getJSONObject(item)) != null)
					jsonRSSItemList.put(itemObj);
			}
			
			listObj.put(FEED_LIST_ENTRY, jsonRSSItemList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listObj;
	}
	
	/**
	 * Returns true if initialized from a cached list
	 * otherwise returns false
	 * 
	 * @return true or false
	 */
	public boolean isCachedList(){
		return bInitFromJSON;
	}
	
	/**
	 * Simple helper function to add an RSSItem
	 * @param item
	 */
	public void add(RSSItem item){
		mFeeds.add(item);
	}
	
	/**
	 * Simple helper function to remove an RSSItem
	 * @param item
	 */
	public void remove(RSSItem item){
		mFeeds.remove(item);
	}
	
	/**
	 * Helper function to get an RSS item at a particular location
	 * 
	 * @param posistion
	 * @return
	 */
	public RSSItem get(int posistion){
		return mFeeds.get(posistion);
	}
	
	/**
	 * Get the size of the list of RSS items
	 * 
	 * @return
	 */
	public int size(){
		return mFeeds.size();
	}
	
	/**
	 * Determine if the list contains the given item by comparing 
	 * dates associated with each list.  If found return true
	 * otherwise return false
	 * 
	 * @param item The RSSItem to check
	 * @return true or false
	 */
	public boolean contains(RSSItem item){
		// Matching uses the date alone, to the millisecond, so different items with the same date
		// count as equal. A null date never matches.
		boolean result = false;
		for(RSSItem feed : mFeeds){
			if(feed.date != null && item.date != null && feed.date.compareTo(item.date) == 0){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 *  Custom comparator, based on date
	 *
	 */
	public class RSSItemComparator implements Comparator<RSSItem> {
		@Override
		public int compare(RSSItem lhs, RSSItem rhs){
			// Items sort oldest first. An item with a null date compares equal to every item.
			return (lhs.date != null && rhs.date != null) ? lhs.date.compareTo(rhs.date) : 0; 
		}
	}
}
