package com.bralatia.king.presenter;

import java.util.LinkedHashMap;

/**
 * setCallBack applies to the presenter as a whole, not to one submission.
 */
public interface SummaryPresenter {
    void submitSummary(LinkedHashMap<String, String> params);
    void setCallBack(boolean back);
}
