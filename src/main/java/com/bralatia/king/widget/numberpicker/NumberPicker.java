package com.bralatia.king.widget.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same picker as com.bralatia.king.widget.NumberPicker, under the name that the
 * dissolution and summary dialogs and their layouts use.
 */
public class NumberPicker extends com.bralatia.king.widget.NumberPicker {

	public NumberPicker(Context context) {
		super(context);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
