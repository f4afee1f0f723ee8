/*
 * Holds the text of one evaluation as the examine list displays it. All fields are plain
 * client-side values set through the setters, with only Java's defaults otherwise: null strings
 * and show false.
 */
package com.bralatia.king.bean;

/**
 * 绩效评价信息：one evaluation entry (self, leader, ...) shown in the performance examine list.
 */
public class PerformanceMessage {
    private String title;
    private String content;
    /** "yyyy-MM-dd HH:mm:ss" */
    private String time;
    /** Whether the level line is shown. */
    private boolean show;
    /**
     * Text for the level line, paired with the show flag above it.
     */
    private String level;
    /**
     * Kind of summary the entry belongs to, kept as an untyped string; no values are checked here.
     */
    private String summaryType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(String summaryType) {
        this.summaryType = summaryType;
    }
}
