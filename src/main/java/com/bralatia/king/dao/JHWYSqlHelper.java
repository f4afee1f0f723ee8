/*
 * Defines the SQLite schema for nine tables (shared posts with their images, scores and comments,
 * important items, alarm ids, pushed messages, message parameters and company info) and gives
 * subclasses thin wrappers over the Android database. SQLiteOpenHelper calls onCreate the first
 * time the database file is opened. It calls onUpgrade when the stored version is lower than
 * DATABASE_VERSION, and that method drops and rebuilds every table, so all local rows are lost.
 * Each helper method fetches the database from this open helper on every call instead of keeping
 * it in a field. Callers of select own the returned cursor and must close it.
 */
package com.bralatia.king.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.pc.ioc.app.Ioc;

/**
 * Every DAO that extends this class opens the same jhwy_db file through it.
 */
public class JHWYSqlHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名
	 */
	private static final String DATABASE_NAME = "jhwy_db";

	/**
	 * 数据库版本
	 */
	private static final int DATABASE_VERSION = 7;
	/**
	 * 表名前缀
	 */
	public static final String TABLE_NAME_PRE = "jhwy_";

	/**
	 * Name of the autoincrement integer primary key that every CREATE statement below declares
	 * first.
	 */
	public static final String FIELD_id = "_id";

	public static final String FIELD_TEXT = "jhwy_text";

	/** 表：信息分享 */
	public static final String SHARE_CONTENT = "jhwy_sharecontent";

	/** 表：分享文件(图片) */
	public static final String SHARE_IMAGE = "jhwy_shareimagedata";

	/** 表：分享打分 */
	public static final String SHARE_SCORE = "jhwy_sharescoredata";

	/** 表：分享评论 */
	public static final String SHARE_COMMENT = "jhwy_sharecommentdata";

	/** 表：首页重要事项 */
	public static final String IMPORTANT_THING = "jhwy_importantthing";

	/** 表：提醒闹钟ID */
	public static final String TIPS_ALARM = "jhwy_tipsalarmid";

	/** 表：推送消息 */
	public static final String MESSAGE = "jhwy_message";

	/** 表：从消息parameters字段中解析出的内容 */
	public static final String PARAMS = "jhwy_params";
	/** 表：公司信息 */
	public static final String COMPANY_INFO = "jhwy_company";

	/**
	 * 创建重要事项表的SQL语句
	 */
	private static final String CREATE_IMPORTANT_THING = "CREATE TABLE "
			+ IMPORTANT_THING
			+ " "
			+ "("
			+ FIELD_id
			+ " INTEGER primary key autoincrement,"
			+ "imid INTEGER,"
			+ "content varchar(255)," + "begintime varchar(100)," + "notetime varchar(100)," + "usernamephone varchar(20)," + "type INTEGER" + ")";


	/**
	 * Each alarm row holds only an integer mid next to _id; TipsAlarmIDDao writes, reads and
	 * clears it.
	 */
	private static final String CREATE_TIPS_ALARM = "CREATE TABLE " + TIPS_ALARM + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "mid INTEGER" + ")";

	/**
	 * 创建分享信息表的SQL语句
	 */
	private static final String CREATE_SHARE_CONTENT = "CREATE TABLE " + SHARE_CONTENT + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "contentid INTEGER,"
			+ "phone varchar(20)," + "username varchar(50)," + "photourl varchar(255)," + "title varchar(200)," + "content TEXT,"
			+ "senddatetime varchar(50)," + "canviewdataset TEXT," + "leaderphone varchar(200)," + "status varchar(10)," + "usernamephone varchar(20)" + ")";

	/**
	 * 创建分享图片表的SQL语句
	 */
	private static final String CREATE_SHARE_IMAGE = "CREATE TABLE " + SHARE_IMAGE + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "imageid INTEGER, " + "smallimage varchar(255)," + "largeimage varchar(255)," + "sourceimage varchar(255)," + "contentid INTEGER,"
			+ "usernamephone varchar(20)" + ")";

	/**
	 * 创建分享打分表的SQL语句
	 */
	private static final String CREATE_SHARE_SCORE = "CREATE TABLE " + SHARE_SCORE + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "scoreid INTEGER," + "scorephone varchar(20)," + "scoreusername varchar(20)," + "value INTEGER," + "contentid INTEGER,"
			+ "usernamephone varchar(20)" + ")";

	/**
	 * 创建分享评论表的SQL语句
	 */
	private static final String CREATE_SHARE_COMMENT = "CREATE TABLE " + SHARE_COMMENT + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "commentid INTEGER, " + "commentphone varchar(20)," + "commentusername varchar(20)," + "commentphotourl varchar(255)," + "replyphone varchar(20),"
			+ "replyusername varchar(20)," + "replyphotourl varchar(255)," + "message varchar(255)," + "contentid INTEGER," + "usernamephone varchar(20)" + ")";



	/**
	 * 创建消息内容表的SQL语句
	 */
	private static final String CREATE_MESSAGE = "CREATE TABLE " + MESSAGE + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "companyid INTEGER," + "phone varchar(20)," + "configid INTEGER," + "messageid INTEGER," + "messagetitle varchar(100)," + "messagecontent varchar(1000),"
			+ "flag varchar(150)," + "masterid INTEGER," + "detailid INTEGER," + "closetime varchar(50)," + "parameters varchar(30000)," + "fromphone varchar(50),"
			+ "fromusername varchar(50)," + "fromphotourl varchar(200)," + "inserttime varchar(100)," + "isread INTEGER,username varchar(100)" + ")";

	/**
	 * 创建params表的SQL语句 parameters中经常用到的消息内容
	 */
	private static final String CREATE_PARAMS = "CREATE TABLE " + PARAMS + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "messageid INTEGER," + "fromphone varchar(50)," + "fromusername varchar(50)," + "fromphotourl varchar(200)," + "time varchar(50)" + ")";

	/**
	 * 创建公司信息表
	 */
	private static final String CREATE_COMPANY_INFO = "CREATE TABLE " + COMPANY_INFO + " " + "(" + FIELD_id + " INTEGER primary key autoincrement,"
			+ "companyid varchar(100)," + "companyname varchar(100)" + ")";

	/**
	 * Every instance opens jhwy_db at version 7; raising the version above the one installed on a
	 * device makes the next open run onUpgrade.
	 */
	public JHWYSqlHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);// 调用父类构造函数。
	}

	/**
	 * Runs when the database file does not exist yet, and again from onUpgrade after the drops;
	 * the statements have no IF NOT EXISTS, so calling it while any of these tables remains makes
	 * execSQL throw.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_SHARE_CONTENT);
		db.execSQL(CREATE_SHARE_IMAGE);
		db.execSQL(CREATE_SHARE_SCORE);
		db.execSQL(CREATE_SHARE_COMMENT);
		db.execSQL(CREATE_IMPORTANT_THING);
		db.execSQL(CREATE_TIPS_ALARM);
		db.execSQL(CREATE_MESSAGE);
		db.execSQL(CREATE_PARAMS);
		db.execSQL(CREATE_COMPANY_INFO);
		Ioc.getIoc().getLogger().e("++++++++++++++++++++++++++++++数据库创建+++++++++++++++++++++++++++++++++");
	}

	/**
	 * Ignores oldVersion and newVersion: an upgrade such as 6 to 7 drops all nine tables and
	 * recreates them empty, discarding cached messages, shares and alarm ids.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + SHARE_CONTENT;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + SHARE_IMAGE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + SHARE_SCORE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + SHARE_COMMENT;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + IMPORTANT_THING;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + TIPS_ALARM;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + MESSAGE;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + PARAMS;
		db.execSQL(sql);
		sql = "DROP TABLE IF EXISTS " + COMPANY_INFO;
		db.execSQL(sql);
		// Rebuilding must follow every drop, because onCreate fails on any table that still
		// exists.
		onCreate(db);
	}

	/**
	 * Runs a raw query with ? placeholders bound from data, which may be null when the SQL has
	 * none; the caller must close the cursor, while the database stays open.
	 */
	public Cursor select(String sql, String[] data) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, data);
		return cursor;
	}

	/**
	 * Returns the new row id, or -1 when SQLite rejects the row, since SQLiteDatabase.insert
	 * reports failure that way instead of throwing.
	 */
	public long insert(String tableName, ContentValues cv) {
		SQLiteDatabase db = getWritableDatabase();
		long row = db.insert(tableName, null, cv);
		return row;
	}

	/**
	 * Returns the number of rows removed; a null where clause removes every row of the table.
	 */
	public int delete(String tableName, String where, String[] whereValue) {
		SQLiteDatabase db = getWritableDatabase();
		int row = db.delete(tableName, where, whereValue);
		return row;
	}

	/**
	 * Returns the number of rows changed; where and whereValue are bound the same way as in
	 * delete.
	 */
	public int update(String tableName, ContentValues cv, String where, String[] whereValue) {
		SQLiteDatabase db = getWritableDatabase();
		int row = db.update(tableName, cv, where, whereValue);
		return row;
	}

	/**
	 * 根据SQL更新数据库
	 * 
	 * @param sql
	 *            更新执行语句
	 */
	public void ExecSQL(String sql) {
		// For statements that return no rows; an SQL error reaches the caller as an SQLException.
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * 事务更新数据库
	 * 
	 * @param db
	 *            打开数据库的对象
	 * @param sqls
	 *            SQL数组
	 * 
	 */
	public void ExecSQL(SQLiteDatabase db, String[] sqls) {
		// The time logged below covers the whole transaction.
		long curTime = System.currentTimeMillis();
		// All statements commit together: if any execSQL throws, setTransactionSuccessful is
		// skipped, endTransaction in finally rolls back the earlier statements, and the exception
		// propagates.
		db.beginTransaction();
		try {
			for (int i = 0; i < sqls.length; i++) {
				db.execSQL(sqls[i]);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reached only after a successful commit, because an exception leaves the method before
		// this line.
		Ioc.getIoc().getLogger().e("execsql用时 : ----------" + (System.currentTimeMillis() - curTime));
	}

	/**
	 * 清空表数据
	 * 
	 * @param TableName
	 *            表名
	 */
	public void cleanTableContent(String TableName) {
		// Removes the rows but keeps the table, and the AUTOINCREMENT counter keeps counting from
		// the old ids; TableName is pasted into the SQL, so pass a plain table name such as
		// MESSAGE.
		String sql = "delete from " + TableName + ";";
		ExecSQL(sql);
	}

}
