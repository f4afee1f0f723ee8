/*
 * Callback delivering a superType, a dissolution string and an isSave int.
 */
package com.bralatia.king.common;

public interface IMonthPlanDissolution {
	public void onGetDissolution(int superType,String dissolution,int isSave);
}
