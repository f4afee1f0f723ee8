/*
 * Stores the current user's important items in jhwy_importantthing: content, begin time, note time
 * and type, stamped with the user's config id. Rows arrive one at a time or as a JSON batch that
 * posts message 2 to a handler once committed. getAllContentArray returns them under the feed's
 * key names, and the update and delete methods address rows by imid.
 */
package com.bralatia.king.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImportantDao extends JHWYSqlHelper
{
	private String sql = "";

	public ImportantDao(Context context)
	{
		super(context);
	}
	
	/** 当前用户 */
	Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

	/**
	 * 插入数据
	 * 
	 * @param id
	 * @param content
	 * @param begintime
	 * @param notetime
	 * @param Type
	 */
	public void insertImportant(int id, String content, String begintime, String notetime, int Type)
	{
		ContentValues cv = new ContentValues();
		cv.put("imid", id);
		cv.put("content", content);
		cv.put("begintime", begintime);
		cv.put("notetime", notetime);
		cv.put("type", Type);
		cv.put("usernamephone", mTuser.getConfigID());
		insert("jhwy_importantthing", cv);

	}

	/**
	 * 插入数据
	 * 
	 * @param array
	 * @param handler
	 */
	public void insertImportant(JSONArray array, Handler handler)
	{
		try
		{
			int len = array.length();
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			// The inner try/finally always ends the transaction. If any element fails, success was
			// never set, so the batch rolls back. The exception then reaches the outer catch,
			// which skips the handler message.
			try
			{
			ContentValues cv = new ContentValues();
			for (int i = 0; i < len; i++)
			{
				cv.clear();
				JSONObject info = array.getJSONObject(i);
				// ThingID, Title, BeginDateTime, AlarmClock and Type map to imid, content,
				// begintime, notetime and type; getAllContentArray reverses this mapping.
				cv.put("imid", info.getInt("ThingID"));
				cv.put("content", info.getString("Title"));
				cv.put("begintime", info.getString("BeginDateTime"));
				cv.put("notetime", info.getString("AlarmClock"));
				cv.put("type", info.getInt("Type"));
				cv.put("usernamephone", mTuser.getConfigID());
				insert("jhwy_importantthing", cv);
			}
			db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
			}
			// The what value 2 is sent only after a committed batch, including an empty array that
			// inserted nothing.
			handler.obtainMessage(2).sendToTarget();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}

	}

	/**
	 * 查询表中所有数据
	 */
	public JSONArray getAllContentArray()
	{
		JSONArray contentArray = new JSONArray();
		try
		{
			// When no user matched, the method returns an empty array without querying.
			if(mTuser!=null)
			{
				sql = "select * from jhwy_importantthing where usernamephone='" + mTuser.getConfigID() + "'";
				Cursor cu = select(sql, null);
				if (cu.getCount() > 0)
				{
					while (cu.moveToNext())
					{
						JSONObject info = new JSONObject();
						info.put("ThingID", cu.getInt(cu.getColumnIndex("imid")));
						info.put("Title", cu.getString(cu.getColumnIndex("content")));
						info.put("BeginDateTime", cu.getString(cu.getColumnIndex("begintime")));
						info.put("AlarmClock", cu.getString(cu.getColumnIndex("notetime")));
						info.put("Type", cu.getInt(cu.getColumnIndex("type")));
						contentArray.put(info);
					}
				}
				cu.close();
			}
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		return contentArray;
	}

	public void updateImportant(int id, String content, String begintime, String notetime)
	{
		// The three text values are bound as arguments and only id is spliced in; the match is on
		// imid under every user stamp.
		sql = "update jhwy_importantthing set content=?, begintime=?, notetime=? where imid=" + id;
		getWritableDatabase().execSQL(sql, new Object[] { content, begintime, notetime });
	}
	
	public void deleteAlarm(int id)
	{
		// This removes rows with this imid whichever user stamped them.
		sql = "delete from jhwy_importantthing where imid=" + id;
		ExecSQL(sql);
	}
	
	/**
	 * 清空表数据
	 */
	public void deleteAllData(){
		cleanTableContent("jhwy_importantthing");
	}

}
