/*
 * Generic popup item click callback carrying a click type and the item.
 */
package com.bralatia.king.common;

public interface IPopItemClickListener<T> {
	public abstract void onItemClick(int clickType,T object);
}
