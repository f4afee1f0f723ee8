package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

/**
 * setCallBack takes only a flag, so it covers both get and edit.
 */
public interface UnderConfigPresenter {
    void getPlanUnderConfig(LinkedHashMap<String, String> params);
    void editPlanUnderConfig(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
