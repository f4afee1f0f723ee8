/*
 * Carries an action, title, message and ID. Every setter returns this so calls can be chained, as
 * in new MessageBus().setAction(a).setTitle(t).setId(5).
 */
package com.bralatia.king.bean;

/**
 * 消息中心分发器
 */
public class MessageBus
{
    /** 操作类型 */
    private String  action;
    /** 消息标题 */
    private String  title;
    /** 消息内容 */
    private String  message;
    /** 消息编号 */
    private int     id;

    public String getAction()
    {
        return action;
    }

    /**
     * Returning this rather than void lets one expression build and fill the object; the getters
     * are unaffected.
     */
    public MessageBus setAction(String action)
    {
        this.action = action;

        return this;
    }

    public String getTitle()
    {
        return title;
    }

    public MessageBus setTitle(String title)
    {
        this.title = title;

        return this;
    }

    public String getMessage()
    {
        return message;
    }

    public MessageBus setMessage(String message)
    {
        this.message = message;

        return this;
    }

    public int getId()
    {
        return id;
    }

    public MessageBus setId(int id)
    {
        this.id = id;

        return this;
    }

}
