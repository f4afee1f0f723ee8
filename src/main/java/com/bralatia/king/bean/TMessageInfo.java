/*
 * Describes one message as both a stored row and a JSON object. @Table names its table
 * T_Message_Info, and Gson's @SerializedName maps lower-case JSON keys such as messageid onto the
 * underscore-named fields. Besides the message's text, flag and time values, it carries sender
 * details and a list of TFromParameters. Fields are protected, so subclasses can use them
 * directly, and every accessor just stores or returns the value.
 */
package com.bralatia.king.bean;

import com.android.pc.ioc.db.annotation.Id;
import com.android.pc.ioc.db.annotation.Table;
import com.google.gson.annotations.SerializedName;
import com.bralatia.king.model.entity.BaseModel;

import java.util.List;

@Table(name = "T_Message_Info")
public class TMessageInfo extends BaseModel {
	/**
	 * One value under three names: column id, JSON key messageid and field message_id. Renaming
	 * any one of them breaks only that mapping.
	 */
	@Id(column = "id")
	@SerializedName("messageid")
	protected int message_id;
	@SerializedName("companyid")
	protected int company_id;
	protected String phone;
	protected String username;
	protected String inserttime;
	@SerializedName("messagetitle")
	protected String message_title;
	@SerializedName("messagecontent")
	protected String message_content;
	protected String flag;
	@SerializedName("masterid")
	protected int master_id;
	@SerializedName("detailid")
	protected int detail_id;
	@SerializedName("configid")
	protected int config_id;
	protected String closetime;
	/**
	 * A raw string kept beside the parameters list; nothing in this class builds one from the
	 * other.
	 */
	protected String params;
	/**
	 * These repeat the sender fields of TFromParameters; setting one copy does not update the
	 * other.
	 */
	protected String fromphone;
	protected String fromusername;
	protected String fromphotourl;
	/**
	 * Gson matches these keys exactly as written, Submit_Off and Summary_Off, with their
	 * upper-case letters.
	 */
	protected String Submit_Off;
	protected String Summary_Off;
	/**
	 * Defaults to false. Its accessor is isIsread, so bean-style tools name the property isread.
	 */
	protected boolean isread = false;
	protected List<TFromParameters> parameters;
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getMessage_id() {
		return message_id;
	}
	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}
	public int getCompany_id() {
		return company_id;
	}
	public void setCompany_id(int company_id) {
		this.company_id = company_id;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMessage_title() {
		return message_title;
	}
	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}
	public String getMessage_content() {
		return message_content;
	}
	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public int getMaster_id() {
		return master_id;
	}
	public void setMaster_id(int master_id) {
		this.master_id = master_id;
	}
	public int getDetail_id() {
		return detail_id;
	}
	public void setDetail_id(int detail_id) {
		this.detail_id = detail_id;
	}
	public String getClosetime() {
		return closetime;
	}
	public void setClosetime(String closetime) {
		this.closetime = closetime;
	}
	public int getConfig_id() {
		return config_id;
	}
	public void setConfig_id(int config_id) {
		this.config_id = config_id;
	}
	public List<TFromParameters> getParameters() {
		return parameters;
	}
	public void setParameters(List<TFromParameters> parameters) {
		this.parameters = parameters;
	}
	public String getFromphone() {
		return fromphone;
	}
	public void setFromphone(String fromphone) {
		this.fromphone = fromphone;
	}
	public String getFromusername() {
		return fromusername;
	}
	public void setFromusername(String fromusername) {
		this.fromusername = fromusername;
	}
	public String getFromphotourl() {
		return fromphotourl;
	}
	public void setFromphotourl(String fromphotourl) {
		this.fromphotourl = fromphotourl;
	}
	public boolean isIsread() {
		return isread;
	}
	public void setIsread(boolean isread) {
		this.isread = isread;
	}
	public String getInserttime() {
		return inserttime;
	}
	public void setInserttime(String inserttime) {
		this.inserttime = inserttime;
	}
	public String getSubmit_Off() {
		return Submit_Off;
	}
	public void setSubmit_Off(String submit_Off) {
		Submit_Off = submit_Off;
	}
	public String getSummary_Off() {
		return Summary_Off;
	}
	public void setSummary_Off(String summary_Off) {
		Summary_Off = summary_Off;
	}

}
