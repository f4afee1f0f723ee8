/*
 * Callback contract for a view that lists subordinate accounts and their error-book entries,
 * receiving delete, save, search and load results as raw strings plus progress and error signals.
 */
package com.bralatia.king.ui.view;

public interface IAccountErrorBookIndexView {

    //删除成功
    void deleteSuccessCallBack(String data);
    //保存成功
    void saveSuccessCallBack(String data);
    //搜索数据
    void addKeyWordData(String data);
    //获取成功
    void getMySubordinateListSuccessCallBack(String data);
    //获取成功
    void getMySubordinateErrorBookListSuccessCallBack(String data);

    void showProgress();

    void hideProgress();

    void showError();
    void searchSuccessCallBack(String data);
    // 下属账号错题数据
    void addAccountErrorBookDataToView(String data);
}
