// Replacement for materialedittext's SingleLineMaterialEditText, which no served version of the library holds.
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A MaterialEditText that keeps its text on one line.
 */
public class SingleLineMaterialEditText extends MaterialEditText {

    public SingleLineMaterialEditText(Context context) {
        super(context);
        setSingleLine();
    }

    public SingleLineMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public SingleLineMaterialEditText(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setSingleLine();
    }
}
