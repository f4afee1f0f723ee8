/*
 * Keeps a plain list of alarm ids: insertID adds one row per id, getIds returns a cursor over all
 * rows that the caller must close, and clearID empties the table.
 */
package com.bralatia.king.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class TipsAlarmIDDao extends JHWYSqlHelper {

	public TipsAlarmIDDao(Context context) {
		super(context);
	}

	public void insertID(int id) {
		ContentValues cv = new ContentValues();
		cv.put("mid", id);
		insert(JHWYSqlHelper.TIPS_ALARM, cv);
	}

	public Cursor getIds() {
		String sql = "select * from " + JHWYSqlHelper.TIPS_ALARM;
		Cursor cu = select(sql, null);
		return cu;
	}

	public void clearID() {
		String sql = "delete from " + JHWYSqlHelper.TIPS_ALARM;
		ExecSQL(sql);
	}

}
