/*
 * Holds one message record: company, user and config numbers, the message ID, title and content, a
 * flag, the related main-item and detail IDs, close and insert times, sender details and a read
 * marker. Each field has a getter and a setter; the getters carry their own notes, the setters
 * follow after them, and none of them checks its input. Times are kept as strings, and int fields
 * read 0 until set.
 */
package com.bralatia.king.bean;

/**
 * 消息实体
 * @类描述 MessageBean
 */
public class MessageBean
{
    /**
     * companyid, configid, messageid, masterid, detailid and isread are ints, so a bean that was
     * never filled reports 0 for each rather than null.
     */
    private int      companyid;
    private String   phone;
    private int      configid;
    private int      messageid;
    private String   messagetitle;
    private String   messagecontent;
    /**
     * flag is a free string; nothing here limits it to a fixed set of values.
     */
    private String   flag;
    private int      masterid;
    private int      detailid;
    /**
     * closetime and inserttime are unparsed strings; their format is whatever was passed to the
     * setter.
     */
    private String   closetime;
    /**
     * The three from-fields describe the sender and are independent of phone, which holds the
     * user's own number.
     */
    private String   fromphone;
    private String   fromusername;
    private String   fromphotourl;
    private String   inserttime;
    private int      isread;

    /**
     * 公司编号
     * @return 公司编号
     */
    public int getCompanyid()
    {
        return companyid;
    }

    /**
     * 用户手机号
     * @return 用户手机号
     */
    public String getPhone()
    {
        return phone;
    }

    /**
     * 配置编号
     * @return 配置编号
     */
    public int getConfigid()
    {
        return configid;
    }

    /**
     * 消息编号
     * @return 消息编号
     */
    public int getMessageid()
    {
        return messageid;
    }

    /**
     * 消息标题
     * @return 消息标题
     */
    public String getMessagetitle()
    {
        return messagetitle;
    }

    /**
     * 消息内容
     * @return 消息内容
     */
    public String getMessagecontent()
    {
        return messagecontent;
    }

    /**
     * 标记
     * @return 标记
     */
    public String getFlag()
    {
        return flag;
    }

    /**
     * 主事项编号
     * @return 主事项编号
     */
    public int getMasterid()
    {
        return masterid;
    }

    /**
     * 单项编号
     * @return 单项编号
     */
    public int getDetailid()
    {
        return detailid;
    }

    /**
     * 关闭时间
     * @return 关闭时间
     */
    public String getClosetime()
    {
        return closetime;
    }

    /**
     * 发件人手机号
     * @return 发件人手机号
     */
    public String getFromphone()
    {
        return fromphone;
    }

    /**
     * 发件人姓名
     * @return 发件人姓名
     */
    public String getFromusername()
    {
        return fromusername;
    }

    /**
     * 发件人照片路径
     * @return 发件人照片路径
     */
    public String getFromphotourl()
    {
        return fromphotourl;
    }

    /**
     * 发件时间
     * @return 发件时间
     */
    public String getInserttime()
    {
        return inserttime;
    }

    /**
     * 是否已读  1：已 0：未
     * @return 是否已读
     */
    public int getIsread()
    {
        return isread;
    }

    /**
     * The setters start here and store each argument unchanged, so null strings are kept as null.
     */
    public void setCompanyid(int companyid)
    {
        this.companyid = companyid;
    }

    public void setPhone(String phone)
    {
        this.phone = phone;
    }

    public void setConfigid(int configid)
    {
        this.configid = configid;
    }

    public void setMessageid(int messageid)
    {
        this.messageid = messageid;
    }

    public void setMessagetitle(String messagetitle)
    {
        this.messagetitle = messagetitle;
    }

    public void setMessagecontent(String messagecontent)
    {
        this.messagecontent = messagecontent;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public void setMasterid(int masterid)
    {
        this.masterid = masterid;
    }

    public void setDetailid(int detailid)
    {
        this.detailid = detailid;
    }

    public void setClosetime(String closetime)
    {
        this.closetime = closetime;
    }

    public void setFromphone(String fromphone)
    {
        this.fromphone = fromphone;
    }

    public void setFromusername(String fromusername)
    {
        this.fromusername = fromusername;
    }

    public void setFromphotourl(String fromphotourl)
    {
        this.fromphotourl = fromphotourl;
    }

    public void setInserttime(String inserttime)
    {
        this.inserttime = inserttime;
    }

    /**
     * Any int is accepted; values other than 1 or 0 are stored as given, even though the getter
     * note lists only those two.
     */
    public void setIsread(int isread)
    {
        this.isread = isread;
    }

}
