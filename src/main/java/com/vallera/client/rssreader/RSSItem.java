package com.vallera.client.rssreader;

import java.util.Date;

/**
 * Simple wrapper around a very basic RSS Item
 */
public class RSSItem{
    public String title;  
    /**
     * The date stays null until set. RSSFeedList.contains and the comparator treat a null date as
     * matching nothing and equal to everything.
     */
    public Date date = null;  
    public String link = null;
    public String description = null;
    public String image = null;
    //Notification Extensions
    public String notificationType = null;
    //Events Specific Notifications
    public Date startEventDate = null;
    public Date endEventDate = null;
}
