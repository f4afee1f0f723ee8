/*
 * Declares the account error-book requests: fetching and searching entries, adding and deleting
 * them, key-word lookup, and reaching subordinates and their books. Every request method takes an
 * insertion-ordered String map of parameters plus an OnAccountErrorBookListener and returns void,
 * so results reach the caller only through that listener. callBack takes a single boolean.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnAccountErrorBookListener;

import java.util.LinkedHashMap;

public interface AccountErrorBookInteractor {
    /**
     * 获取我的错题本
     */
    void getMyAccountErrorBook(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);

    void searchErrorBocByKeyWord(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);

    void getSubordinateList(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);

    void getSubordinateErrorBookList(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);

    void deleteErrorBock(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);

    void addErrorBock(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);
    void getKeyWord(LinkedHashMap<String, String> map, OnAccountErrorBookListener onAccountErrorBookListener);
    void callBack(boolean isCallBack);
}
