/*
 * Connects the error-book screen to its request layer. Each public request shows the view's
 * progress indicator, then hands its parameter map and this object, as the listener, to an
 * interactor built in the constructor. The matching success callback logs the raw result, passes
 * the string to one view method and hides progress, while onRequestError shows the error and hides
 * progress. No result is parsed here, so the view receives the server strings as they are.
 */
package com.bralatia.king.presenter.impl;

import com.android.pc.ioc.app.Ioc;
import com.bralatia.king.model.AccountErrorBookInteractor;
import com.bralatia.king.model.impl.AccountErrorBookInteractorImpl;
import com.bralatia.king.model.listener.OnAccountErrorBookListener;
import com.bralatia.king.presenter.AccountErrorBookPresenter;
import com.bralatia.king.ui.view.IAccountErrorBookIndexView;

import java.util.LinkedHashMap;

public class AccountErrorBookPresenterImpl implements AccountErrorBookPresenter,OnAccountErrorBookListener {
    /**
     *
     *  具体请求方法实现类
     */
    private AccountErrorBookInteractor accountErrorBookInteractor;
    /**
     * Receives progress, results and errors; it must be non-null, because every method calls it
     * without a check.
     */
    private IAccountErrorBookIndexView aView;
    public AccountErrorBookPresenterImpl(IAccountErrorBookIndexView view) {
        this.aView=view;
        this.accountErrorBookInteractor = new AccountErrorBookInteractorImpl();
    }


    @Override
    public void getMyAccountErrorBook(LinkedHashMap<String, String> map) {
        // Progress is shown before dispatch, so even a callback that arrives at once can still
        // hide it afterwards.
        aView.showProgress();
        accountErrorBookInteractor.getMyAccountErrorBook(map,this);
    }

    @Override
    public void getKeyWord(LinkedHashMap<String, String> map) {
        aView.showProgress();
        accountErrorBookInteractor.getKeyWord(map,this);
    }

    @Override
    public void setCallBack(boolean back) {
        // Passes the flag on unchanged; what it toggles is decided by the interactor.
        accountErrorBookInteractor.callBack(back);
    }

    @Override
    public void onMyAccountErrorBookSuccess(String result) {
        // Logs the full response through the framework logger at error level, even on success.
        Ioc.getIoc().getLogger().e(result);
        aView.addAccountErrorBookDataToView(result);
        aView.hideProgress();
    }

    @Override
    public void onKeyWordSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        aView.addKeyWordData(result);
        aView.hideProgress();
    }

    @Override
    public void addAccountErrorBook(LinkedHashMap<String, String> map) {
        aView.showProgress();
        // The interactor method has a different name, and its success reply arrives at
        // onAddErrorBockSuccess.
        accountErrorBookInteractor.addErrorBock(map,this);
    }

    @Override
    public void searchAccountErrorBook(LinkedHashMap<String, String> map) {
        aView.showProgress();
        accountErrorBookInteractor.searchErrorBocByKeyWord(map,this);
    }

    @Override
    public void deleteAccountErrorBook(LinkedHashMap<String, String> map) {
        aView.showProgress();
        accountErrorBookInteractor.deleteErrorBock(map,this);
    }

    @Override
    public void getMySubordinateList(LinkedHashMap<String, String> map) {
        aView.showProgress();
        accountErrorBookInteractor.getSubordinateList(map,this);
    }

    @Override
    public void getMySubordinateErrorBookList(LinkedHashMap<String, String> map) {
        aView.showProgress();
        accountErrorBookInteractor.getSubordinateErrorBookList(map,this);
    }


    @Override
    public void onAddErrorBockSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        aView.saveSuccessCallBack(result);
        aView.hideProgress();
    }

    @Override
    public void onSearchErrorBockSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        aView.searchSuccessCallBack(result);
        aView.hideProgress();
    }

    @Override
    public void onDeleteErrorBockSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        aView.deleteSuccessCallBack(result);
        aView.hideProgress();
    }

    @Override
    public void onSuborinateSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        aView.getMySubordinateListSuccessCallBack(result);
        aView.hideProgress();
    }

    @Override
    public void onSuborinateErrorBookSuccess(String result) {
        Ioc.getIoc().getLogger().e(result);
        aView.getMySubordinateErrorBookListSuccessCallBack(result);
        aView.hideProgress();
    }

    @Override

    public void onRequestError() {
        // Unlike the success callbacks, this logs nothing, and no detail is available because the
        // listener signals failure without arguments.
        aView.showError();
        aView.hideProgress();
    }
}
