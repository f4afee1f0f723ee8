/*
 * Caches company id and name pairs in the jhwy_company table. insertCompanyInfo adds a pair only
 * after hasCompany finds no row with that id. getCompanyInfo lists every stored id, and
 * getCompanyName looks up one name.
 */
package com.bralatia.king.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class CompanyInfoDao extends JHWYSqlHelper
{
	/**
	 * Each method overwrites this with its statement text before running it.
	 */
	private String sql = "";

	public CompanyInfoDao(Context context)
	{
		super(context);
	}
	
	/**
	 * A duplicate id is skipped rather than overwritten, so a second call with the same id and a
	 * new name keeps the first name.
	 */
	public void insertCompanyInfo(String companyID,String companyName){
		if(!hasCompany(companyID)){
			ContentValues cv = new ContentValues();
			cv.put("companyid", companyID);
			cv.put("companyname", companyName);
			insert("jhwy_company", cv);
		}
	}
	
	/**
	 * 查询表中是否有该公司
	 */
	private boolean hasCompany(String companyID){
		sql = "select * from jhwy_company where companyid=?";
		Cursor cu = getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(companyID) });
		boolean found = cu != null && cu.getCount() > 0;
		if(cu != null){
			cu.close();
		}
		return found;
	}
	
	/**
	 * 查询数据库
	 */
	public ArrayList<String> getCompanyInfo(){
		sql = "select * from jhwy_company";
		Cursor cu = select(sql,null);
		ArrayList<String> array = new ArrayList<String>();
		if(cu != null && cu.getCount() > 0){
			while (cu.moveToNext())
			{
				array.add(cu.getString(cu.getColumnIndex("companyid")));
			}
		}
		if(cu != null){
			cu.close();
		}
		return array;
	}
	
	public String getCompanyName(String companyID){
		sql = "select * from jhwy_company where companyid=?";
		// This stays empty when no row matches; if several rows share the id, the loop leaves the
		// last row's name.
		String companyName = "";
		Cursor cu = getWritableDatabase().rawQuery(sql, new String[] { String.valueOf(companyID) });
		if(cu != null && cu.getCount() > 0){
			while (cu.moveToNext()){
				companyName = cu.getString(cu.getColumnIndex("companyname"));
			}
		}
		if(cu != null){
			cu.close();
		}
		return companyName;
	}
}
