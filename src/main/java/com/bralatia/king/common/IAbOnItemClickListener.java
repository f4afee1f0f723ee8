/*
 * Callback told the int index of a clicked item.
 */
package com.bralatia.king.common;

public interface IAbOnItemClickListener {
    public abstract void onClick(int idx);
}
