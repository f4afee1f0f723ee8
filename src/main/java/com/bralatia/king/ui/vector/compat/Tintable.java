package com.bralatia.king.ui.vector.compat;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * Interface to allow setting Tint attributes on compatible Views.
 */
public interface Tintable {

    /**
     * A ColorStateList lets the tint change with the view's state, such as pressed or disabled.
     */
    void setTintList(ColorStateList tint);

    void setTintMode(PorterDuff.Mode tintMode);

}
