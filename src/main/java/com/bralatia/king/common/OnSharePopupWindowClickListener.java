/*
 * Share popup click callback with request parameters, platform, task id and the clicked view.
 */
package com.bralatia.king.common;

import android.view.View;

import java.util.LinkedHashMap;

public interface OnSharePopupWindowClickListener {
    public void onSharePopuWindowClick(LinkedHashMap<String, String> params, int platform, int taskId, View view);
}
