/*
 * Callback receiving the int index when a selection changes.
 */
package com.bralatia.king.common;

public interface IAbOnChangeListener {
    public abstract void onChange(int idx);
}
