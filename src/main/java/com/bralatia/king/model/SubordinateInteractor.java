/*
 * Declares the subordinate-list query: loadSubordinate passes an ordered String parameter map and
 * replies only via OnSubordinateListener; callBack takes one boolean.
 */
package com.bralatia.king.model;

import com.bralatia.king.model.listener.OnSubordinateListener;

import java.util.LinkedHashMap;

public interface SubordinateInteractor {
    /**
     * 查询下属列表
     *
     * @param timing   后台所需参数
     * @param listener OnSubordinateListener
     */
    void loadSubordinate(LinkedHashMap<String, String> timing, OnSubordinateListener listener);

    void callBack(boolean callBack);
}
