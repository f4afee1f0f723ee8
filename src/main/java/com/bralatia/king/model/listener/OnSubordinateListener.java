/*
 * Receives the loaded SubordinateDataSet on success, or a failure signal with no detail.
 */
package com.bralatia.king.model.listener;

import com.bralatia.king.model.entity.SubordinateDataSet;

public interface OnSubordinateListener {
    void onLoadSubordinateSuccess(SubordinateDataSet result);
    void onRequestError();
}
