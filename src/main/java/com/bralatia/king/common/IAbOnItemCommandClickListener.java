/*
 * Callback for an item command click, given item index and command id.
 */
package com.bralatia.king.common;

public interface IAbOnItemCommandClickListener {
    public abstract void onClick(int idx, int commandId);
}
