package com.bralatia.king.adapter;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The subordinate's error-book and growth-experience rows on the leader's plan pages: the value at
 * key 0 (the title) and at key 1 (its date), in the rows of AssessmentScoreAdapter.
 */
public class SummaryApprovalAdapter extends AssessmentScoreAdapter {

    public SummaryApprovalAdapter(Activity context, ArrayList<SparseArray<String>> data) {
        super(context, data);
    }
}
