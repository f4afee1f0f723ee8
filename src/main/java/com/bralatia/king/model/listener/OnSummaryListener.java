/*
 * Receives the raw ResponseEntity of a summary request, or a failure signal.
 */
package com.bralatia.king.model.listener;

import com.android.pc.ioc.internet.ResponseEntity;

public interface OnSummaryListener {
    void onSummarySuccess(ResponseEntity entity);
    void onRequestError();
}
