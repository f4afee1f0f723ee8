/*
 * Holds a detail id, a suggestion and a title; it is built either empty or with all three at once.
 */
package com.bralatia.king.model.entity.solidification;

public class UnderDetailDataSet {
    private int DetailID;
    private String Suggestion;
    private String Title;

    public UnderDetailDataSet() {
    }

    /**
     * Arguments come in the order id, suggestion, title, so new UnderDetailDataSet(5, "a", "b")
     * gives Suggestion "a" and Title "b"; the empty constructor leaves DetailID 0 and both strings
     * null.
     */
    public UnderDetailDataSet(int detailID, String suggestion,String title) {
        DetailID = detailID;
        Suggestion = suggestion;
        Title=title;
    }

    public int getDetailID() {
        return DetailID;
    }

    public void setDetailID(int detailID) {
        DetailID = detailID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSuggestion() {
        return Suggestion;
    }

    public void setSuggestion(String suggestion) {
        Suggestion = suggestion;
    }
}
