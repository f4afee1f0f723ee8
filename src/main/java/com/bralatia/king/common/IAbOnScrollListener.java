/*
 * Scroll callback reporting an index, a stop, and leftward or rightward scrolling.
 */
package com.bralatia.king.common;

public interface IAbOnScrollListener {
    public abstract void onScroll(int idx);
    public abstract void onScrollStoped();
    public abstract void onScrollToLeft();
    public abstract void onScrollToRight();
}
