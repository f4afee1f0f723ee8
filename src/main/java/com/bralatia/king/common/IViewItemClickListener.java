/*
 * Generic callback handed the object of a clicked view item.
 */
package com.bralatia.king.common;

public interface IViewItemClickListener<T> {
	public abstract void onViewItemClick(T object);
}
