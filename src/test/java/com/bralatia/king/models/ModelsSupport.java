package com.bralatia.king.models;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/** Test support for the model library: the pages of its pagers. */
final class ModelsSupport {
    private ModelsSupport() {
    }

    /** The view of the pager page (a fragment of the activity) whose "msg" argument ends with the given text. */
    static View page(FragmentActivity activity, String msgEnd) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && String.valueOf(f.getArguments().getString("msg")).endsWith(msgEnd)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + msgEnd);
    }
}
