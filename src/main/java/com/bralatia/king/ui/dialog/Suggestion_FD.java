/*
 * Lets the user enter or edit a suggestion and posts it on the default EventBus together with the
 * action, type and position it was created with. The factory puts these four values into the
 * arguments, and onCreate copies them into fields. The first button wraps them with the trimmed
 * text in a SuggestionBus. The second button cancels without posting. Both buttons hide the
 * keyboard first, and back cannot close the dialog.
 */
package com.bralatia.king.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.android.pc.ioc.event.EventBus;
import com.bralatia.king.R;
import com.bralatia.king.bean.SuggestionBus;
import com.bralatia.king.util.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * <p>描述：输入意见，并通过EventBus发送</p>
 */
public class Suggestion_FD extends DialogFragment {

    private static String ARG_ACTION = "action";

    private static String ARG_TYPE = "type";


    private static String ARG_POSITION = "postion";

    private static String ARG_SUGGESTION = "suggestion";

    private int mPosition;

    private String mAction;

    private String mType;

    private String mSuggestion;

    private Button mFirstBtn;
    private Button mSecondBtn;

    /**
     * Prefilled from the suggestion argument; its trimmed text is what gets posted.
     */
    private MaterialEditText mSuggestionEt;

    private EventBus eventBus;


    public static Suggestion_FD getInstance(String action, String type, String suggestion, int position) {
        Suggestion_FD mSuggestionFragmentDialog = new Suggestion_FD();
        Bundle args = new Bundle();
        args.putString(ARG_ACTION, action);
        args.putString(ARG_TYPE, type);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_SUGGESTION, suggestion);
        mSuggestionFragmentDialog.setArguments(args);
        return mSuggestionFragmentDialog;
    }


    /**
     * The fields start as empty strings, so they are non-null when the fragment is created without
     * arguments; the bus is fetched once per instance.
     */
    public Suggestion_FD() {
        this.mAction = "";
        this.mType = "";
        this.mSuggestion = "";
        this.eventBus = EventBus.getDefault();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        setCancelable(false);
        if (getArguments() != null) {
            this.mAction = getArguments().getString(ARG_ACTION);
            this.mType = getArguments().getString(ARG_TYPE);
            this.mSuggestion = getArguments().getString(ARG_SUGGESTION);
            // Arguments override the defaults; a missing string key would give null here.
            this.mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_fragment_edittext, null);
        mFirstBtn = (Button) view.findViewById(R.id.mFirstBtn);
        mSecondBtn = (Button) view.findViewById(R.id.mSecondBtn);
        mSuggestionEt = (MaterialEditText) view.findViewById(R.id.mEt);
        mSuggestionEt.setText(mSuggestion);
        // When text is prefilled, the cursor moves to its end so the user can keep typing.
        if (!TextUtils.isEmpty(mSuggestion)) {
            Editable etext = mSuggestionEt.getText();
            Selection.setSelection(etext, etext.length());
        }

        mFirstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input posts nothing but still closes the dialog. The check runs on
                // trimmed text, so input of only spaces posts nothing either.
                if (!TextUtils.isEmpty(mSuggestionEt.getText().toString().trim())) {
                    SuggestionBus bus = new SuggestionBus();
                    bus.setAction(mAction);
                    bus.setType(mType);
                    bus.setPosition(mPosition);
                    // Posts the trimmed text, e.g. "  ok " becomes "ok".
                    bus.setSuggestion(mSuggestionEt.getText().toString().trim());
                    eventBus.post(bus);
                }
                Utils.hideSoftInputWindowInDialog(getActivity());
                mDialog.dismiss();
            }

        });
        mSecondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputWindowInDialog(getActivity());
                // Uses cancel rather than dismiss, and nothing is posted.
                mDialog.cancel();
            }
        });
        mDialog.setView(view);
        return mDialog;
    }


}
