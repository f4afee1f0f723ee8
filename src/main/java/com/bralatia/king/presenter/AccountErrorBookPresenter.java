/*
 * Requests the error-book screen can make, covering its own book, keywords, adding, searching,
 * deleting and subordinates' books; each takes its parameters as an ordered string map, and
 * setCallBack takes a boolean flag.
 */
package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

public interface AccountErrorBookPresenter {
    void getMyAccountErrorBook(LinkedHashMap<String, String> map);
    void getKeyWord(LinkedHashMap<String, String> map);
    void addAccountErrorBook(LinkedHashMap<String, String> map);
    void searchAccountErrorBook(LinkedHashMap<String, String> map);
    void deleteAccountErrorBook(LinkedHashMap<String, String> map);
    void getMySubordinateList(LinkedHashMap<String, String> map);
    void getMySubordinateErrorBookList(LinkedHashMap<String, String> map);
    void setCallBack(boolean back);
}
