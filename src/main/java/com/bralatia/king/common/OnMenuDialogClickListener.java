package com.bralatia.king.common;

/**
 * Callback told the int type of the clicked menu dialog entry.
 */
public interface OnMenuDialogClickListener {
    public void onMenuDialogClick(int type);
}
