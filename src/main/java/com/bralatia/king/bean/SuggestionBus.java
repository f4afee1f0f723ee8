package com.bralatia.king.bean;

/**
 * 合理化建议消息：posted on the event bus when a suggestion is written in the suggestion dialog.
 */
public class SuggestionBus {
    /** 操作类型 */
    private String action;
    /** 建议类型 */
    private String type;
    /** 列表位置 */
    private int position;
    /** 建议内容 */
    private String suggestion;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }
}
