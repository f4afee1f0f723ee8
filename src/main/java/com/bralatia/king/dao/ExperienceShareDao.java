/*
 * Keeps a per-user local copy of shared posts and their comments, likes and images in four tables:
 * jhwy_sharecontent, jhwy_sharecommentdata, jhwy_sharescoredata and jhwy_shareimagedata. Every row
 * is stamped with the current user's config id in usernamephone, and every read and the bulk
 * delete filter on that column, which keeps each account's rows apart. Batch inserts take JSON
 * arrays, write them in one transaction and then post HANDLER_SQL_COMPLETE to the caller's
 * handler. The by-id readers rebuild JSON for one post, getMinId reports the lowest cached ids,
 * and removeAllCache wipes the user's rows.
 */
package com.bralatia.king.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.db.sqlite.Selector;
import com.bralatia.king.bean.Tuser;
import com.bralatia.king.config.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExperienceShareDao extends JHWYSqlHelper
{
	/**
	 * Each method assigns its statement text here before executing it.
	 */
	private String sql = "";

	public ExperienceShareDao(Context context)
	{
		super(context);
	}

	/** 当前用户 */
	Tuser mTuser = (Tuser) App.mDbUtils.findFirst(Selector.from(Tuser.class).where("UserName", "=", App.mUserName));

	/**
	 * 插入内容数据
	 * 
	 * @param contentArray
	 * @param handler
	 */
	public void insertShareContent(JSONArray contentArray, Handler handler)
	{
		// db starts as null so the catch block can tell whether the database was ever opened
		// before it tries to end a transaction.
		SQLiteDatabase db = null;
		try
		{
			int len = contentArray.length();
			db = getWritableDatabase();
			// All elements go into one transaction. Either the whole batch commits at
			// setTransactionSuccessful, or an exception sends control to the catch, which ends the
			// transaction without marking success and so rolls it back. One cause is a
			// JSONException when an element lacks one of the keys read below.
			db.beginTransaction();
			// One ContentValues object is reused for every row; clear() at the top of each pass
			// stops columns from the previous element carrying into the next row.
			ContentValues cv = new ContentValues();
			for (int i = 0; i < len; i++)
			{
				cv.clear();
				JSONObject info = contentArray.getJSONObject(i);
				cv.put("contentid", info.getInt("ContentID"));
				cv.put("phone", info.getString("Phone"));
				cv.put("username", info.getString("UserName"));
				cv.put("photourl", info.getString("PhotoUrl"));
				cv.put("title", info.getString("Title"));
				cv.put("content", info.getString("Content"));
				// LeaderPhone is converted with toString(), so a number or a string from the feed
				// is stored as text either way.
				cv.put("leaderphone", info.get("LeaderPhone").toString());
				cv.put("senddatetime", info.getString("SendDateTime"));
				cv.put("status", info.getString("Status"));
				// CanViewDataSet must be a JSON array here. It is stored serialised as text, and
				// getContentList hands it back as that string, not as an array.
				cv.put("canviewdataset", info.getJSONArray("CanViewDataSet").toString());
				// This stamps the row with the current user's config id; the readers below return
				// only rows whose usernamephone matches it.
				cv.put("usernamephone", mTuser.getConfigID());
				insert("jhwy_sharecontent", cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			// The completion message is sent only after the commit. On any failure the catch logs
			// the error instead, and the handler receives nothing.
			handler.obtainMessage(HANDLER_SQL_COMPLETE).sendToTarget();
		}
		catch (Exception e)
		{
			// This guards endTransaction in two cases. db is still null if getWritableDatabase
			// itself threw. The transaction is already closed if the failure came after the
			// endTransaction above, for instance from the handler call.
			if (db != null && db.inTransaction())
			{
				db.endTransaction();
			}
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 插入评论数据
	 * 
	 * @param commentArray
	 * @param handler
	 */
	public void insertShareComment(JSONArray commentArray, Handler handler)
	{
		SQLiteDatabase db = null;
		try
		{
			int len = commentArray.length();
			db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			for (int i = 0; i < len; i++)
			{
				cv.clear();
				JSONObject info = commentArray.getJSONObject(i);
				// This uses the same batch pattern as insertShareContent. Each element must carry
				// all nine keys read here, and one missing key aborts and rolls back the whole
				// array.
				cv.put("contentid", info.getInt("ContentID"));
				cv.put("commentid", info.getInt("CommentID"));
				cv.put("commentphone", info.getString("CommentPhone"));
				cv.put("commentusername", info.getString("CommentUserName"));
				cv.put("commentphotourl", info.getString("CommentPhotoUrl"));
				cv.put("replyphone", info.getString("ReplyPhone"));
				cv.put("replyusername", info.getString("ReplyUserName"));
				cv.put("replyphotourl", info.getString("ReplyPhotoUrl"));
				cv.put("message", info.getString("Message"));
				cv.put("usernamephone", mTuser.getConfigID());
				insert("jhwy_sharecommentdata", cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			handler.obtainMessage(HANDLER_SQL_COMPLETE).sendToTarget();
		}
		catch (Exception e)
		{
			if (db != null && db.inTransaction())
			{
				db.endTransaction();
			}
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 插入点赞数据
	 * 
	 * @param scoreArray
	 * @param handler
	 */
	public void insertShareScore(JSONArray scoreArray, Handler handler)
	{
		SQLiteDatabase db = null;
		try
		{
			int len = scoreArray.length();
			db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			for (int i = 0; i < len; i++)
			{
				cv.clear();
				JSONObject info = scoreArray.getJSONObject(i);
				// Each element needs ContentID, ScoreID, ScorePhone, ScoreUserName and a numeric
				// Value; a Value that is not a number throws and rolls back the batch.
				cv.put("contentid", info.getInt("ContentID"));
				cv.put("scoreid", info.getInt("ScoreID"));
				cv.put("scorephone", info.getString("ScorePhone"));
				cv.put("scoreusername", info.getString("ScoreUserName"));
				cv.put("value", info.getInt("Value"));
				cv.put("usernamephone", mTuser.getConfigID());
				insert("jhwy_sharescoredata", cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			handler.obtainMessage(HANDLER_SQL_COMPLETE).sendToTarget();
		}
		catch (Exception e)
		{
			if (db != null && db.inTransaction())
			{
				db.endTransaction();
			}
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 单独插入评论
	 * 
	 * @param bundle
	 */
	public void insertShareCommentOne(Bundle bundle)
	{
		try
		{
			// This writes one comment from a Bundle, using the same key names as the JSON feed; no
			// handler is notified.
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			// Bundle.getInt returns 0 for an absent key and getString returns null. A missing
			// field therefore yields 0 or a NULL column instead of an exception.
			cv.put("contentid", bundle.getInt("ContentID"));
			cv.put("commentid", bundle.getInt("CommentID"));
			cv.put("commentphone", bundle.getString("CommentPhone"));
			cv.put("commentusername", bundle.getString("CommentUserName"));
			cv.put("commentphotourl", bundle.getString("CommentPhotoUrl"));
			cv.put("replyphone", bundle.getString("ReplyPhone"));
			cv.put("replyusername", bundle.getString("ReplyUserName"));
			cv.put("replyphotourl", bundle.getString("ReplyPhotoUrl"));
			cv.put("message", bundle.getString("Message"));
			cv.put("usernamephone", mTuser.getConfigID());
			insert("jhwy_sharecommentdata", cv);
			db.setTransactionSuccessful();
			db.endTransaction();
			cv.clear();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 单独插入点赞
	 * 
	 * @param bundle
	 */
	public void insertShareScoreOne(Bundle bundle)
	{
		try
		{
			// This is the single-row counterpart of insertShareScore: it is fed from a Bundle,
			// uses the same column layout and user stamp, and sends no completion message.
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			cv.put("contentid", bundle.getInt("ContentID"));
			cv.put("scoreid", bundle.getInt("ScoreID"));
			cv.put("scorephone", bundle.getString("ScorePhone"));
			cv.put("scoreusername", bundle.getString("ScoreUserName"));
			// Value falls back to 0 when the bundle lacks it, and the row is still written.
			cv.put("value", bundle.getInt("Value"));
			cv.put("usernamephone", mTuser.getConfigID());
			insert("jhwy_sharescoredata", cv);
			db.setTransactionSuccessful();
			db.endTransaction();
			cv.clear();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 插入图片数据
	 * 
	 * @param imageArray
	 * @param handler
	 */
	public void insertShareImage(JSONArray imageArray, Handler handler)
	{
		SQLiteDatabase db = null;
		try
		{
			int len = imageArray.length();
			db = getWritableDatabase();
			db.beginTransaction();
			ContentValues cv = new ContentValues();
			for (int i = 0; i < len; i++)
			{
				cv.clear();
				JSONObject info = imageArray.getJSONObject(i);
				// Each image row keeps three URLs, keyed by ImageID and linked to its post by
				// ContentID.
				cv.put("contentid", info.getInt("ContentID"));
				cv.put("imageid", info.getInt("ImageID"));
				cv.put("smallimage", info.getString("SmallImage"));
				cv.put("largeimage", info.getString("LargeImage"));
				cv.put("sourceimage", info.getString("SourceImage"));
				cv.put("usernamephone", mTuser.getConfigID());
				insert("jhwy_shareimagedata", cv);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			handler.obtainMessage(HANDLER_SQL_COMPLETE).sendToTarget();
		}
		catch (Exception e)
		{
			if (db != null && db.inTransaction())
			{
				db.endTransaction();
			}
			Ioc.getIoc().getLogger().e(e);
		}
	}

	/**
	 * 根据ID值查询图片数据
	 * 
	 * @param id
	 */
	public JSONArray getImageListByid(int id)
	{
		JSONArray imageArray = new JSONArray();
		try
		{
			// The post id and the user's config id are spliced into the statement, so only this
			// post's rows for this user match.
			sql = "select * from jhwy_shareimagedata where contentid=" + id + " and usernamephone='" + mTuser.getConfigID()
					+ "'";
			Cursor cu = select(sql, null);
			if (cu.getCount() > 0)
			{
				while (cu.moveToNext())
				{
					JSONObject info = new JSONObject();
					// Only the small and source URLs are returned; largeimage is stored but never
					// read back here.
					info.put("smallimage", cu.getString(cu.getColumnIndex("smallimage")));
					info.put("sourceimage", cu.getString(cu.getColumnIndex("sourceimage")));
					imageArray.put(info);
				}
			}
			cu.close();
		}
		catch (Exception e)
		{
			// Errors are logged and the rows added so far are returned, so the result can be
			// partial.
			Ioc.getIoc().getLogger().e(e);
		}
		return imageArray;
	}

	/** 根据ID值查询评论数据 */
	public JSONArray getCommentListByid(int id)
	{
		JSONArray commentArray = new JSONArray();
		try
		{
			sql = "select * from jhwy_sharecommentdata where contentid=" + id + " and usernamephone='"
					+ mTuser.getConfigID() + "'";
			Cursor cu = select(sql, null);
			if (cu.getCount() > 0)
			{
				while (cu.moveToNext())
				{
					JSONObject info = new JSONObject();
					// The photo URLs and contentid are stored but not copied into the result. Keys
					// are the lowercase column names, not the feed's capitalised keys.
					info.put("commentid", cu.getInt(cu.getColumnIndex("commentid")));
					info.put("commentphone", cu.getString(cu.getColumnIndex("commentphone")));
					info.put("commentusername", cu.getString(cu.getColumnIndex("commentusername")));
					info.put("replyphone", cu.getString(cu.getColumnIndex("replyphone")));
					info.put("replyusername", cu.getString(cu.getColumnIndex("replyusername")));
					info.put("message", cu.getString(cu.getColumnIndex("message")));
					commentArray.put(info);
				}
			}
			cu.close();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		return commentArray;
	}

	/** 根据ID值查询点赞数据 */
	public JSONArray getScoreListByid(int id)
	{
		JSONArray scoreArray = new JSONArray();
		try
		{
			sql = "select * from jhwy_sharescoredata where contentid=" + id + " and usernamephone='" + mTuser.getConfigID()
					+ "'";
			Cursor cu = select(sql, null);
			if (cu.getCount() > 0)
			{
				cu.getCount();
				while (cu.moveToNext())
				{
					JSONObject info = new JSONObject();
					info.put("scoreid", cu.getInt(cu.getColumnIndex("scoreid")));
					info.put("scorephone", cu.getString(cu.getColumnIndex("scorephone")));
					info.put("scoreusername", cu.getString(cu.getColumnIndex("scoreusername")));
					info.put("value", cu.getInt(cu.getColumnIndex("value")));
					// contentid is read back as a string although it was stored from getInt, so
					// callers receive "42" rather than 42.
					info.put("contentid", cu.getString(cu.getColumnIndex("contentid")));
					scoreArray.put(info);
				}
			}
			cu.close();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		return scoreArray;
	}

	/** 查询内容(除了撤销状态) */
	public ArrayList<JSONObject> getContentList()
	{
		ArrayList<JSONObject> contentArray = new ArrayList<JSONObject>();
		try
		{
			// This excludes rows whose status is '撤销', the value updateContentStatus writes for
			// flag 0. Ordering by contentid descending puts the highest id first.
			sql = "select * from jhwy_sharecontent where usernamephone='" + mTuser.getConfigID()
					+ "' and status<>'撤销' order by contentid desc";
			Ioc.getIoc().getLogger().e(sql);
			Cursor cu = select(sql, null);
			if (cu.getCount() > 0)
			{
				while (cu.moveToNext())
				{
					JSONObject info = new JSONObject();
					// Keys mirror the capitalised feed names that insertShareContent reads, plus
					// UsernamePhone; CanViewDataSet comes back as its stored text.
					info.put("ContentID", cu.getInt(cu.getColumnIndex("contentid")));
					info.put("Phone", cu.getString(cu.getColumnIndex("phone")));
					info.put("UserName", cu.getString(cu.getColumnIndex("username")));
					info.put("PhotoUrl", cu.getString(cu.getColumnIndex("photourl")));
					info.put("Title", cu.getString(cu.getColumnIndex("title")));
					info.put("Content", cu.getString(cu.getColumnIndex("content")));
					info.put("SendDateTime", cu.getString(cu.getColumnIndex("senddatetime")));
					info.put("CanViewDataSet", cu.getString(cu.getColumnIndex("canviewdataset")));
					info.put("LeaderPhone", cu.getString(cu.getColumnIndex("leaderphone")));
					info.put("Status", cu.getString(cu.getColumnIndex("status")));
					info.put("UsernamePhone", cu.getString(cu.getColumnIndex("usernamephone")));
					contentArray.add(info);
				}
			}
			cu.close();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		return contentArray;
	}

	/** 查询最小值 */
	public int[] getMinId()
	{
		// The slot order is fixed: [0] contentid, [1] imageid, [2] commentid, [3] scoreid. Each
		// slot holds the smallest value this user has cached, or 0 when that table has none of the
		// user's rows.
		int[] ids = new int[4];
		// Ascending order plus reading only the first row gives the minimum; for example, cached
		// contentids 30, 7 and 12 give ids[0] = 7.
		sql = "select * from jhwy_sharecontent where usernamephone='" + mTuser.getConfigID() + "' order by contentid asc";
		Cursor cu = select(sql, null);
		if (cu.getCount() > 0)
		{
			if (cu.moveToNext())
			{
				ids[0] = cu.getInt(cu.getColumnIndex("contentid"));
			}
		}
		else
		{
			ids[0] = 0;
		}
		cu.close();
		sql = "select * from jhwy_shareimagedata where usernamephone='" + mTuser.getConfigID() + "' order by imageid asc";
		Cursor cus = select(sql, null);
		if (cus.getCount() > 0)
		{
			if (cus.moveToNext())
			{
				ids[1] = cus.getInt(cus.getColumnIndex("imageid"));
			}
		}
		else
		{
			ids[1] = 0;
		}
		cus.close();
		sql = "select * from jhwy_sharecommentdata where usernamephone='" + mTuser.getConfigID()
				+ "' order by commentid asc";
		Cursor curs = select(sql, null);
		if (curs.getCount() > 0)
		{
			if (curs.moveToNext())
			{
				ids[2] = curs.getInt(curs.getColumnIndex("commentid"));
			}
		}
		else
		{
			ids[2] = 0;
		}
		curs.close();
		sql = "select * from jhwy_sharescoredata where usernamephone='" + mTuser.getConfigID()
				+ "' order by scoreid asc";
		Cursor cursor = select(sql, null);
		if (cursor.getCount() > 0)
		{
			if (cursor.moveToNext())
			{
				ids[3] = cursor.getInt(cursor.getColumnIndex("scoreid"));
			}
		}
		else
		{
			ids[3] = 0;
		}
		cursor.close();
		return ids;
	}

	/**
	 * 根据电话号码查询
	 * 
	 * @param phone
	 */
	public JSONArray getContentByUserPhone(String phone)
	{
		JSONArray contentArray = new JSONArray();
		try
		{
			// phone is bound as a query argument, while the config id is spliced into the text;
			// rows come with the highest contentid first.
			sql = "select * from jhwy_sharecontent where phone=? and usernamephone='" + mTuser.getConfigID()
					+ "' order by contentid desc";
			Cursor cu = getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(phone) });
			if (cu.getCount() > 0)
			{
				while (cu.moveToNext())
				{
					JSONObject info = new JSONObject();
					// Unlike getContentList, this uses lowercase keys and returns rows of every
					// status, because no status filter is applied.
					info.put("contentid", cu.getInt(cu.getColumnIndex("contentid")));
					info.put("phone", cu.getString(cu.getColumnIndex("phone")));
					info.put("username", cu.getString(cu.getColumnIndex("username")));
					info.put("photourl", cu.getString(cu.getColumnIndex("photourl")));
					info.put("title", cu.getString(cu.getColumnIndex("title")));
					info.put("content", cu.getString(cu.getColumnIndex("content")));
					info.put("senddatetime", cu.getString(cu.getColumnIndex("senddatetime")));
					info.put("canviewdataset", cu.getString(cu.getColumnIndex("canviewdataset")));
					info.put("leaderphone", cu.getString(cu.getColumnIndex("leaderphone")));
					info.put("status", cu.getString(cu.getColumnIndex("status")));
					info.put("usernamephone", cu.getString(cu.getColumnIndex("usernamephone")));
					contentArray.put(info);
				}
			}
			cu.close();
		}
		catch (Exception e)
		{
			Ioc.getIoc().getLogger().e(e);
		}
		return contentArray;
	}

	/**
	 * 更新内容数据中的状态
	 * 
	 * @param flag
	 * @param id
	 */
	public void updateContentStatus(int flag, int id)
	{
		// flag selects the status text to write. Flag 0 writes '撤销', which getContentList then
		// hides. Flag 1 writes '泄密' and flag 2 writes '作弊'.
		switch (flag)
		{
		case 0:
			// The update matches on contentid alone, so it changes that post's rows under every
			// user stamp.
			sql = "update jhwy_sharecontent set status='撤销' where contentid=" + id;
			break;
		case 1:
			sql = "update jhwy_sharecontent set status='泄密' where contentid=" + id;
			break;
		case 2:
			sql = "update jhwy_sharecontent set status='作弊' where contentid=" + id;
			break;
		}
		ExecSQL(sql);
	}

	/**
	 * 清除缓存
	 */
	public void removeAllCache()
	{
		// This deletes the current user's rows from all four tables; rows stamped with other
		// users' config ids stay.
		sql = "delete from jhwy_sharecontent where usernamephone='" + mTuser.getConfigID() + "'";
		ExecSQL(sql);
		sql = "delete from jhwy_sharecommentdata where usernamephone='" + mTuser.getConfigID() + "'";
		ExecSQL(sql);
		sql = "delete from jhwy_shareimagedata where usernamephone='" + mTuser.getConfigID() + "'";
		ExecSQL(sql);
		sql = "delete from jhwy_sharescoredata where usernamephone='" + mTuser.getConfigID() + "'";
		ExecSQL(sql);
	}

	/**
	 * This is the Message.what value posted to the caller's Handler after a batch insert commits;
	 * ImportantDao's batch insert posts 2 instead.
	 */
	public final static int HANDLER_SQL_COMPLETE = 1;
}
