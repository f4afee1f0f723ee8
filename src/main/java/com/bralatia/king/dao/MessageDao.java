/*
 * Stores pushed messages, parsed from server JSON, in the message table and copies each message's
 * sender and time into the params table under the same messageid. Insert paths first call
 * hasMessage and route to updateMessage when that messageid is already stored, so the code treats
 * messageid as unique even though the schema does not enforce it. After a batch insert,
 * deleteInfoDelete removes control messages flagged DELETE or MESSAGE_OFFLIN together with the
 * message that each one's first parameter names. Reads turn cursor rows into TMessageInfo or
 * TFromParameters beans. Some queries filter by the current user name from App and by that user's
 * config id, read from the Tuser table.
 */
package com.bralatia.king.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.bean.TFromParameters;
import com.bralatia.king.bean.TMessageInfo;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageDao extends JHWYSqlHelper {

	/**
	 * Scratch text for the statement being built; each method assigns it before use, so it carries
	 * nothing between calls.
	 */
	private String sql = "";

	public MessageDao(Context context) {
		super(context);
	}

	/**
	 * Every key read below must be present with a fitting type; otherwise getInt or getString
	 * throws JSONException, which is caught and logged, and the message row is not inserted.
	 */
	public void insertMessage(JSONObject info) {
		try {
			ContentValues cv = new ContentValues();
			// An existing messageid is overwritten in place rather than duplicated; that path
			// leaves the stored username unchanged.
			if (hasMessage(info.getInt("messageid"))) {
				updateMessage(info);
			} else {
				cv.clear();
				cv.put("companyid", info.getInt("companyid"));
				cv.put("phone", info.getString("phone"));
				cv.put("configid", info.getInt("configid"));
				cv.put("messageid", info.getInt("messageid"));
				cv.put("messagetitle", info.getString("messagetitle"));
				cv.put("messagecontent", info.getString("messagecontent"));
				cv.put("flag", info.getString("flag"));
				cv.put("masterid", info.getInt("masterid"));
				cv.put("detailid", info.getInt("detailid"));
				cv.put("closetime", info.getString("closetime"));
				// Stored as the JSON array's text, which getMessageList and deleteInfoDelete parse
				// back.
				cv.put("parameters", info.getJSONArray("parameters").toString());
				cv.put("fromphone", info.getString("fromphone"));
				cv.put("fromusername", info.getString("fromusername"));
				cv.put("fromphotourl", info.getString("fromphotourl"));
				cv.put("inserttime", info.getString("inserttime"));
				cv.put("isread", info.getInt("isread"));
				// username comes from the logged-in user, not from the JSON; messageCount filters
				// on it.
				cv.put("username", App.mUserName);
				insert(MESSAGE, cv);

				// The params row copies the sender fields, takes inserttime as its time and is
				// keyed by the same messageid.
				cv.clear();
				cv.put("messageid", info.getInt("messageid"));
				cv.put("fromphone", info.getString("fromphone"));
				cv.put("fromusername", info.getString("fromusername"));
				cv.put("fromphotourl", info.getString("fromphotourl"));
				cv.put("time", info.getString("inserttime"));
				insert(PARAMS, cv);
			}
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * Applies the insert-or-update rule of insertMessage to each array element inside one
	 * transaction; hasMessage, insert and updateMessage reach the same database on this thread, so
	 * their writes join it. A malformed element skips setTransactionSuccessful, which rolls back
	 * the whole batch, and the exception is then logged without running deleteInfoDelete.
	 */
	public void insertMessages(JSONArray array) {
		try {
			int len = array.length();

			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
			// One ContentValues is reused and cleared before each row, so no column carries over
			// from the previous message.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < len; i++) {
				JSONObject info = array.getJSONObject(i);
				if (hasMessage(info.getInt("messageid"))) {
					updateMessage(info);
				} else {
					cv.clear();
					cv.put("companyid", info.getInt("companyid"));
					cv.put("phone", info.getString("phone"));
					cv.put("configid", info.getInt("configid"));
					cv.put("messageid", info.getInt("messageid"));
					cv.put("messagetitle", info.getString("messagetitle"));
					cv.put("messagecontent", info.getString("messagecontent"));
					cv.put("flag", info.getString("flag"));
					cv.put("masterid", info.getInt("masterid"));
					cv.put("detailid", info.getInt("detailid"));
					cv.put("closetime", info.getString("closetime"));
					cv.put("parameters", info.getJSONArray("parameters").toString());
					cv.put("fromphone", info.getString("fromphone"));
					cv.put("fromusername", info.getString("fromusername"));
					cv.put("fromphotourl", info.getString("fromphotourl"));
					cv.put("inserttime", info.getString("inserttime"));
					cv.put("isread", info.getInt("isread"));
					cv.put("username", App.mUserName);
					insert(MESSAGE, cv);

					cv.clear();
					cv.put("messageid", info.getInt("messageid"));
					cv.put("fromphone", info.getString("fromphone"));
					cv.put("fromusername", info.getString("fromusername"));
					cv.put("fromphotourl", info.getString("fromphotourl"));
					cv.put("time", info.getString("inserttime"));

					insert(PARAMS, cv);
				}
			}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			
			// Runs after the commit, so the cleanup query sees the control messages this batch
			// just inserted.
			deleteInfoDelete();  //删除DELETE和MESSAGE_OFFLINE消息
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}
	/**
	 * 删除 DELETE 和 MESSAGE_OFFLINE 消息，以及其参数中指定的消息
	 */
	public void deleteInfoDelete(){
		// Selects rows whose flag starts with DELETE or MESSAGE_OFFLIN; SQLite's LIKE ignores
		// ASCII case.
		String where=" where flag like 'DELETE%' or flag like 'MESSAGE_OFFLIN%'";
		// getMessageList returns null, not an empty list, when nothing matches.
		List<TMessageInfo> infos=getMessageList(where);
		if(infos!=null&&infos.size()>0){
			int len=infos.size();
			for(int i=0;i<len;i++){
				TMessageInfo info=infos.get(i);
				try {
					// Only the first parameter object is used, and its messageid names the message
					// to remove; a parse error is printed, and the control message is still
					// deleted below.
					JSONArray params=new JSONArray(info.getParams());
					if(params.length()>0){
						JSONObject d_para=params.getJSONObject(0);
						deleteMessage("messageid=?", new String[] { d_para.get("messageid").toString() });
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				where=" where messageid="+info.getMessage_id();
				// The control message is deleted last, so a later call does not find it and
				// process it again.
				deleteMessage(where);
			}
		}
	}
	
	/**
	 * Returns true when at least one row has this messageid, duplicates included; the cursor is
	 * closed before returning.
	 */
	public boolean hasMessage(int messageID) {
		sql = "select * from " + MESSAGE + " where messageid=" + messageID;
		Cursor cu = select(sql, null);
		boolean hasMessage;
		if (cu.getCount() > 0) {
			hasMessage = true;
		} else {
			hasMessage = false;
		}
		cu.close();
		return hasMessage;
	}

	/**
	 * Overwrites every column except username in all rows with this messageid, then updates the
	 * matching params row. configid is bound as text here, and SQLite's INTEGER column affinity
	 * stores numeric text such as "12" as the integer 12.
	 */
	public void updateMessage(JSONObject message) {
		try {
			sql = "update " + MESSAGE + " set " + "companyid=?, " + "phone=?, " + "configid=?, " + "messagetitle=?, " + "messagecontent=?, "
					+ "flag=?, " + "masterid=?, " + "detailid=?, " + "closetime=?, " + "parameters=?, " + "fromphone=?, " + "fromusername=?, "
					+ "fromphotourl=?, " + "inserttime=?, " + "isread=?" + " where messageid=?";
			getWritableDatabase().execSQL(sql, new Object[] { message.getInt("companyid"), message.getString("phone"), message.getString("configid"),
					message.getString("messagetitle"), message.getString("messagecontent"), message.getString("flag"), message.getInt("masterid"),
					message.getInt("detailid"), message.getString("closetime"), message.getJSONArray("parameters").toString(),
					message.getString("fromphone"), message.getString("fromusername"), message.getString("fromphotourl"),
					message.getString("inserttime"), message.getInt("isread"), message.getInt("messageid") });

			sql = "update " + PARAMS + " set " + "fromphone=?, " + "fromusername=?, " + "fromphotourl=?, " + "time=?" + " where messageid=?";
			getWritableDatabase().execSQL(sql, new Object[] { message.getString("fromphone"), message.getString("fromusername"),
					message.getString("fromphotourl"), message.getString("inserttime"), message.getInt("messageid") });
		} catch (Exception e) {
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * Counts the current user's messages that have exactly this flag and the config id of the
	 * Tuser row whose UserName equals App.mUserName; that row is looked up on every call, and
	 * getConfigID is called on it directly.
	 */
	public int messageCount(String flag) {
		Tuser user = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		sql = "select * from " + MESSAGE + " where username=? and configid=" + user.getConfigID() + " and flag=?;";
		Cursor cursor = select(sql, new String[] { App.mUserName, flag });
		int len = cursor.getCount();
		if (cursor == null || cursor.getCount() == 0) {
			len = 0;
		}
		cursor.close();
		return len;
	}

	/**
	 * where is appended right after the table name, so it must begin with a space and WHERE, as in
	 * " where isread=0", or be empty to read every row. Returns null rather than an empty list
	 * when no row matches.
	 */
	public List<TMessageInfo> getMessageList(String where) {
		sql = "select * from " + MESSAGE + where;
		Cursor cu = select(sql, null);
		List<TMessageInfo> messages = null;
		if (cu.getCount() > 0) {
			messages = new ArrayList<TMessageInfo>();
			while (cu.moveToNext()) {
				TMessageInfo messageInfo = new TMessageInfo();
				messageInfo.setCompany_id(cu.getInt(cu.getColumnIndex("companyid")));
				messageInfo.setMessage_id(cu.getInt(cu.getColumnIndex("messageid")));
				messageInfo.setPhone(cu.getString(cu.getColumnIndex("phone")));
				messageInfo.setConfig_id(cu.getInt(cu.getColumnIndex("configid")));
				messageInfo.setMessage_title(cu.getString(cu.getColumnIndex("messagetitle")));
				messageInfo.setMessage_content(cu.getString(cu.getColumnIndex("messagecontent")));
				messageInfo.setFlag(cu.getString(cu.getColumnIndex("flag")));
				messageInfo.setMaster_id(cu.getInt(cu.getColumnIndex("masterid")));
				messageInfo.setDetail_id(cu.getInt(cu.getColumnIndex("detailid")));
				messageInfo.setParams(cu.getString(cu.getColumnIndex("parameters")));
				messageInfo.setFromphone(cu.getString(cu.getColumnIndex("fromphone")));
				messageInfo.setFromusername(cu.getString(cu.getColumnIndex("fromusername")));
				messageInfo.setFromphotourl(cu.getString(cu.getColumnIndex("fromphotourl")));
				messageInfo.setInserttime(cu.getString(cu.getColumnIndex("inserttime")));
				messageInfo.setUsername(cu.getString(cu.getColumnIndex("username")));
				// A stored 1 maps to true; 0 or NULL, which getInt reads as 0, maps to false.
				if (cu.getInt(cu.getColumnIndex("isread")) == 1) {
					messageInfo.setIsread(true);
				} else {
					messageInfo.setIsread(false);
				}
				try {
					// Submit_Off and Summary_Off come only from the first parameter object; a
					// parse failure is logged and the message is still added without them.
					JSONArray paramArray = new JSONArray(cu.getString(cu.getColumnIndex("parameters")));
					if (paramArray.length() > 0) {
						if (paramArray.getJSONObject(0).has("Submit_Off")) {
							messageInfo.setSubmit_Off(paramArray.getJSONObject(0).getString("Submit_Off"));
						}
						if (paramArray.getJSONObject(0).has("Summary_Off")) {
							messageInfo.setSummary_Off(paramArray.getJSONObject(0).getString("Summary_Off"));
						}
					}
				} catch (Exception e) {
					Ioc.getIoc().getLogger().e(e);
				}
				messages.add(messageInfo);
			}
		}
		cu.close();
		return messages;
	}
	
	/**
	 * 获取消息中params字段表个参数
	 * @param where
	 * @return
	 */
	public TFromParameters getParams(String where) {
		// Reads the message table, not the params table; the loop refills a single bean for each
		// row, so with several matches the last row's values win, and it returns null when nothing
		// matches.
		sql = "select * from " + MESSAGE + where;
		Cursor cu = select(sql, null);
		TFromParameters parameters = null;
		if (cu.getCount() > 0) {
			parameters = new TFromParameters();
			while (cu.moveToNext()) {
				parameters.setMessageID(cu.getInt(cu.getColumnIndex("messageid")));
				parameters.setFromphone(cu.getString(cu.getColumnIndex("fromphone")));
				parameters.setFromusername(cu.getString(cu.getColumnIndex("fromusername")));
				parameters.setFromphotourl(cu.getString(cu.getColumnIndex("fromphotourl")));
				parameters.setTime(cu.getString(cu.getColumnIndex("inserttime")));
			}
		}
		cu.close();
		return parameters;
	}
	
	
	/**
	 * Uses the same where format as getMessageList; an empty string deletes every message.
	 */
	public void deleteMessage(String where) {
		sql = "delete from " + MESSAGE + where;
		ExecSQL(sql);
	}

	/**
	 * Parameterized form: where carries no WHERE keyword, as in "messageid=?". Returns the number
	 * of deleted rows.
	 */
	public int deleteMessage(String where, String[] whereValue) {
		return delete(MESSAGE, where, whereValue);
	}

	/**
	 * Marks every stored message as read, whatever its user or config id.
	 */
	public void updateAllMessageIsRead() {
		sql = "update " + MESSAGE + " set " + "isread=1;";
		ExecSQL(sql);
	}

	/**
	 * Orders the messages of the current user's config id by messageid descending and reads the
	 * first row, giving the largest stored id, or 0 when there is none; unlike messageCount it
	 * does not filter by username.
	 */
	public int getMaxMessageID() {
		Tuser mTuser = App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));
		int ids = 0;
		sql = "select * from " + MESSAGE + " where configid='" + mTuser.getConfigID() + "' order by messageid DESC;";
		Cursor cus = select(sql, null);
		if (cus.getCount() > 0) {
			if (cus.moveToNext()) {
				ids = cus.getInt(cus.getColumnIndex("messageid"));
			}
		} else {
			ids = 0;
		}
		cus.close();
		return ids;
	}


	/**
	 * 清空所有数据
	 */
	public void deleteAllData() {
		// Clears only the message table; rows in the params table stay.
		cleanTableContent(MESSAGE);
	}

}
