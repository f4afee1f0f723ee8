package com.bralatia.king.shell;

import android.app.Activity;

import com.bralatia.king.testing.Harness;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test support for the main shell: messages in the shape GET_Message3 and the push carry them, dialogs, logging in. */
final class ShellSupport {
    static final int CONFIG_ID = 11;
    static final String LEADER_PHONE = "13800000000";

    private ShellSupport() {
    }

    /** One message as MessageDao.insertMessage reads it; params is the JSON of its "parameters" array. */
    static JSONObject message(int id, String flag, String content, String fromPhone, String fromName,
            String insertTime, String params) {
        try {
            return new JSONObject().put("companyid", 1).put("phone", Harness.PHONE).put("configid", CONFIG_ID)
                    .put("messageid", id).put("messagetitle", "").put("messagecontent", content).put("flag", flag)
                    .put("masterid", 0).put("detailid", 0).put("closetime", "").put("parameters", new JSONArray(params))
                    .put("fromphone", fromPhone).put("fromusername", fromName).put("fromphotourl", "")
                    .put("inserttime", insertTime).put("isread", 0);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The GET_Message3 reply carrying these messages. */
    static String messageReply(JSONObject... messages) {
        JSONArray set = new JSONArray();
        for (JSONObject m : messages) {
            set.put(m);
        }
        return "{\"command\":\"GET_Message3\",\"resultcode\":0,\"messagedataset\":" + set + "}";
    }

    /** Runs the looper until a dialog fragment with the tag shows, in the activity or any fragment of it; returns its dialog. */
    static android.app.Dialog shownDialog(final Activity activity, final String tag) {
        final android.app.Dialog[] found = new android.app.Dialog[1];
        Harness.idleUntil(() -> {
            android.support.v4.app.DialogFragment f = find(
                    ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager(), tag);
            found[0] = f == null ? null : f.getDialog();
            return found[0] != null && found[0].isShowing();
        });
        return found[0];
    }

    private static android.support.v4.app.DialogFragment find(android.support.v4.app.FragmentManager fm, String tag) {
        android.support.v4.app.Fragment f = fm.findFragmentByTag(tag);
        if (f instanceof android.support.v4.app.DialogFragment && f.isAdded()) {
            return (android.support.v4.app.DialogFragment) f;
        }
        for (android.support.v4.app.Fragment child : fm.getFragments()) {
            if (child != null && child.isAdded()) {
                android.support.v4.app.DialogFragment d = find(child.getChildFragmentManager(), tag);
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }

    /** Drops the activities the app started so far. */
    static void clearStarted() {
        while (Harness.nextStarted() != null) {
            // dropped
        }
    }

    /** Logs in and runs the looper until the home tab shows the text. */
    static Activity logInUntilShown(final String text) {
        final Activity main = Harness.logIn();
        try {
            Harness.idleUntil(() -> Harness.shownTexts(main).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + Harness.shownTexts(main));
        }
        return main;
    }
}
