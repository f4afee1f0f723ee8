/*
 * Holds a notification's title, content, ID, flag and related IDs in public fields. Strings start
 * empty and ints start at 0, except InsertTime, which starts null.
 */
package com.bralatia.king.bean;

public class NotificationNode
{
    public String MessageTitle   = "";
    public String MessageContent = "";
    public int    MessageID      = 0;
    public String Flag           = "";
    public int    PerformanceID  = 0;
    public int    DetailID       = 0;
    public String InsertTime;
}
