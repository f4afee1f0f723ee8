package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

/**
 * Request fields keep their insertion order because a LinkedHashMap is used.
 */
public interface SubordinatePresenter {
    void getSubordinates(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
