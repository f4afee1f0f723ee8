/*
 * Wraps a standard AlertDialog item list. The tapped item's index goes to the caller's listener,
 * and AlertDialog dismisses itself after an item click.
 */
package com.bralatia.king.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralatia.king.common.OnMenuDialogClickListener;

public class MenuDialog {

    public static Dialog createMenuDialog(Context context, String[] menuItem, final OnMenuDialogClickListener listener) {
        Dialog dialog =
                new AlertDialog.Builder(context)
                        .setItems(menuItem,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        // which is the index into menuItem. A null listener is
                                        // only noticed here, when an item is tapped.
                                        listener.onMenuDialogClick(which);
                                    }
                                })
                        .create();
        return dialog;
    }

}
