package com.bralatia.king.widget.ListTree.bean;

/**
 * One entry of the checkable staff tree: a department (count = its head count, or -1) or a
 * person (phone, photo and config id set). pId is the id of the department above it.
 */
public class MyNodeBean {

	private String id;
	private String pId;
	private String name;
	private String job;
	private String headURL;
	private String phone;
	private int count;
	private int configID;

	public MyNodeBean() {
	}

	public MyNodeBean(String id, String pId, String name, String job, String headURL, String phone,
			int count, int configID) {
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.job = job;
		this.headURL = headURL;
		this.phone = phone;
		this.count = count;
		this.configID = configID;
	}

	public String getId() {
		return id;
	}

	public String getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJob() {
		return job;
	}

	public String getHeadURL() {
		return headURL;
	}

	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getCount() {
		return count;
	}

	public int getConfigID() {
		return configID;
	}

	public void setConfigID(int configID) {
		this.configID = configID;
	}
}
