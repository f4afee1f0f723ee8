package com.bralatia.king.bean;

/**
 * 固化事项：one editable item of a solidification (fixed recurring item) list. An id of 0 marks an
 * item not yet saved on the server.
 */
public class SolidificationItem {
    private String title;
    private String content;
    private int id;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
