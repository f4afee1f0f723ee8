package com.bralatia.king.adapter;

import android.app.Activity;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Items of the monthly innovation, improvement and advice pages: the value at key 0 (the title)
 * and at key 1 (its score), in the rows of AssessmentScoreAdapter.
 */
public class InnovationAdapter extends AssessmentScoreAdapter {

    public InnovationAdapter(Activity context, ArrayList<SparseArray<String>> data) {
        super(context, data);
    }
}
