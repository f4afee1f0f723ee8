/*
 * Receives string results for publishing a share and for listing department staff, or a failure.
 */
package com.bralatia.king.model.listener;

public interface OnExperienceSharingListener {
    void onReleasedSuccess(String str);
    void onThisDepartmentStaffSuccess(String str);
    void onRequestError();
}
