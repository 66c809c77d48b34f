/*
 * SAX handler that builds RSSItems from RSS XML and appends them to a list supplied by the caller.
 * Each item start tag creates a new RSSItem and adds it to the list at once; its fields are filled
 * in later as its child elements close. startElement chooses a field slot from the tag name and
 * opens a fresh buffer, characters fills that buffer, and endElement copies the text into the
 * matching field. Dates use one fixed US-locale pattern, and a date that cannot be parsed leaves
 * its field null.
 */
package com.vallera.client.rssreader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Very basic XML parser for parsing an RSS Feed
 *
 */
public class RSSParser extends DefaultHandler {
	private final String TAG_ITEM = "item";                // Tags in the actual RSS 
	/**
	 * Each tag's position in this array must equal the field constant below, because
	 * itemIndexFromString returns the array index.
	 */
	private final String[] xmltags = {"title", "pubDate", "link", "description", "image","type", "start", "end"};
	/**
	 * Marks an element that maps to no field; its text is not collected.
	 */
	private final int ERROR = -1;
	private final int TITLE = 0;
	private final int DATE = 1;
	private final int LINK = 2;
	private final int DESCRIPTION = 3;
	private final int IMAGE = 4;
	private final int NOTIFICATION_TYPE = 5;
	private final int START_EVENT_DATE = 6;
	private final int END_EVENT_DATE = 7;
	
	private RSSItem mCurrentItem = null;
	private RSSFeedList mItemArray = null;
	private int mCurrentIndex = -1;
	/**
	 * True only between an item's start and end tags, so title or link elements outside items,
	 * such as channel-level ones, are ignored.
	 */
	private boolean isParsing = false;
	private StringBuilder builder = new StringBuilder();
	/**
	 * Expects a full month name, a two-digit day, a year, 12-hour time with an AM/PM marker and a
	 * time zone.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MMMM, dd yyyy hh:mm a z", Locale.US);
	
	public RSSParser(RSSFeedList itemarray)
	{
		mItemArray = itemarray;
	}
	
	/**
	* getting character data from current tag
	*/
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		// builder is null while an unmapped element is open, because startElement clears it.
		if(isParsing && mCurrentIndex != ERROR && builder != null)
			builder.append(ch, start, length);
	}
	
	/**
	 * Start Element gets element name
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		
		if(localName.equalsIgnoreCase(TAG_ITEM)){
			mCurrentItem = new RSSItem();
			// Reset so that text directly inside the item element, before its first child, is not
			// collected.
			mCurrentIndex = ERROR;
			isParsing = true;
			// The item goes into the list before its fields are filled; later assignments go to
			// this same object.
			mItemArray.add(mCurrentItem);
		}
		else{
			mCurrentIndex = itemIndexFromString(localName);
			// Every start tag replaces the buffer and the slot, so an unmapped child nested inside
			// a field resets the slot to ERROR and that field is then not assigned.
			builder = null;
			if(mCurrentIndex != ERROR)
				builder = new StringBuilder();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase(TAG_ITEM)){
			isParsing = false;
		}else if(mCurrentIndex != ERROR && isParsing){
			switch(mCurrentIndex){
				case TITLE:
					mCurrentItem.title = builder.toString();
					break;
				case DATE:
					try {
						String date = builder.toString();
						// An empty pubDate skips parsing, so the date stays null.
						if(date != null && date.length() != 0)
							mCurrentItem.date = format.parse(builder.toString());
					} catch (ParseException e) {
						// A malformed date only leaves the field unset; parsing of the feed
						// continues.
						e.printStackTrace();
					}
					break;
				case LINK:
					mCurrentItem.link = builder.toString();
					break;
				case DESCRIPTION:
					mCurrentItem.description = builder.toString();
					break;
				case IMAGE:
					mCurrentItem.image = builder.toString();
					break;
				case NOTIFICATION_TYPE:
					mCurrentItem.notificationType = builder.toString();
					break;
				case START_EVENT_DATE:
					try {
						String startDate = builder.toString();
						if(startDate != null && startDate.length() != 0)
							mCurrentItem.startEventDate = format.parse(builder.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				case END_EVENT_DATE:
					try {
						String endDate = builder.toString();
						if(endDate != null && endDate.length() != 0)
							mCurrentItem.endEventDate = format.parse(builder.toString());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
			
		}
	}
	
	/**
	 * Simple helper method to get the index of the element
	 * 
	 * @param tagname
	 * @return
	 */
	private int itemIndexFromString(String tagname){
		// Matching ignores case, so "PUBDATE" gives 1 (DATE), and any unlisted tag gives ERROR.
		int itemindex = ERROR;	
		
		for(int index = 0; index < xmltags.length; ++index){
			if(tagname.equalsIgnoreCase(xmltags[index])){
				itemindex = index;
				break;
			}
		}
		
		return itemindex;
	}
}
