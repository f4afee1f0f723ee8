/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager registers the private PageListener,
 * then notifyDataSetChanged rebuilds one TextView per adapter page inside tabsContainer. Page
 * events write currentPosition and currentPositionOffset, which onDraw reads to place the
 * indicator and scrollToChild reads to keep the current tab in view. selectedPosition is separate
 * state that only decides which tab gets the selected text colour. Style setters either restyle
 * the existing tabs through updateTabStyles or call invalidate, so they work before or after
 * binding.
 */
package com.bralatia.king.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of text tabs bound to a ViewPager. Each tab shows the adapter's page title;
 * tapping one selects its page. The selected tab gets the selected text colour and an indicator
 * bar that follows the pager's scroll. A thin underline runs along the bottom and dividers sit
 * between tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told about horizontal scrolling of the strip itself.
     */
    public interface OnScrollViewChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds the tab views; child index i is the tab for page i, which scrollToChild and onDraw
     * rely on.
     */
    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private OnScrollViewChangeListener scrollViewListener;

    /**
     * Adapter page count captured by the last notifyDataSetChanged; onDraw and scrollToChild do
     * nothing while it is 0.
     */
    private int tabCount;
    private int currentPosition = 0;
    /**
     * Fraction from 0 to 1 that the pager has moved from currentPosition toward the next page.
     */
    private float currentPositionOffset = 0f;
    /**
     * Changes only through onPageSelected and setSelectedPosition, so it can differ from
     * currentPosition right after binding.
     */
    private int selectedPosition = 0;
    /**
     * Last X passed to scrollTo, so repeated scroll events for the same position don't scroll
     * again.
     */
    private int lastScrollX = 0;

    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int dividerWidth;
    private int tabPadding;
    /**
     * Distance kept between a scrolled-to tab and the strip's left edge, so part of the previous
     * tab stays visible.
     */
    private int scrollOffset;
    /**
     * Text size in sp, applied by updateTabStyles.
     */
    private int tabTextSize = 12;
    private int tabTextColor = 0xFF666666;
    private int selectedTabTextColor = 0xFF666666;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches tabsContainer to the strip's width when the tabs together are narrower.
        setFillViewport(true);
        // Without this, the ViewGroup skips onDraw and no indicator, underline or dividers appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Default sizes are converted from dp; at density 2 the indicator is 6 px and scrollOffset
        // is 104 px.
        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        dividerPadding = dp(12);
        dividerWidth = dp(1);
        tabPadding = dp(24);
        scrollOffset = dp(52);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * The cast truncates, so 3 dp at density 1.5 gives 4 px, not 4.5.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds one tab per page of the pager's adapter and follows its page changes from now on.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops its page events from moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * The listener gets every page event of the bound pager after the strip has handled it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setScrollViewListener(OnScrollViewChangeListener listener) {
        this.scrollViewListener = listener;
    }

    /**
     * Needs a bound pager. Call it after the adapter's pages or titles change, because tabs are
     * built only here.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab.
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        // The offset is reset so the indicator sits exactly under the current tab until the next
        // scroll event.
        currentPositionOffset = 0f;
        updateTabStyles();
        // Posted because the new tabs have no layout positions yet; scrolling now would use a left
        // edge of 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Tabs are added in ascending order after the container was cleared, so the index equals
        // the page number.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reapplies padding, size and colour to every child; each style setter calls this so changes
     * reach tabs that already exist.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            v.setPadding(tabPadding, 0, tabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
                tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
            }
        }
    }

    /**
     * Scrolls so the tab's left edge plus the offset lands scrollOffset from the strip's left
     * edge. For example, a tab at left 300 with offset 0 and scrollOffset 104 scrolls to 196.
     */
    private void scrollToChild(int position, int offset) {
        // Also guards positions past the built tabs, for example events that arrive before the
        // tabs are rebuilt.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Only the first tab at rest is scrolled flush to the left edge; every other case keeps
        // the scrollOffset margin.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout editor preview and an empty strip draw nothing beyond the base view.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // Indicator under the current tab, sliding toward the next one while the pager scrolls.
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        if (currentTab != null) {
            float lineLeft = currentTab.getLeft();
            float lineRight = currentTab.getRight();
            // Interpolates toward the next tab. For example, a current tab at 0–200, a next tab at
            // 200–350 and offset 0.25 give a bar from 50 to 237.5. The last tab has no next tab
            // and is never interpolated.
            if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
                View nextTab = tabsContainer.getChildAt(currentPosition + 1);
                lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
                lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
            }
            canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        }

        // Underline across the whole strip.
        rectPaint.setColor(underlineColor);
        // Spans the whole container width, including tabs scrolled out of view, and is drawn after
        // the indicator, so it lies on top of it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // Dividers between tabs.
        dividerPaint.setColor(dividerColor);
        // One divider at the right edge of each tab except the last, inset by dividerPadding at
        // the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Updates the strip's own state first, then forwards each event unchanged to
     * delegatePageListener.
     */
    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                // Scroll distance is the fraction times the current tab's width; an offset of 0.5
                // on a 200 px tab scrolls 100 px past its left edge.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            // Redraw is needed because the indicator position comes from the fields set above.
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When scrolling stops, snaps the strip to the settled page with no fractional
                // offset left over.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Both positions move together here, and the offset is cleared, so the indicator and
            // the text colour agree on the new page.
            selectedPosition = position;
            currentPosition = position;
            currentPositionOffset = 0f;
            updateTabStyles();
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Marks which tab shows the selected text colour. Callers set it before binding the pager, and
     * page changes move it afterwards.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int heightPx) {
        this.indicatorHeight = heightPx;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        this.underlineColor = color;
        invalidate();
    }

    public void setUnderlineHeight(int heightPx) {
        this.underlineHeight = heightPx;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    /**
     * @param sizeSp text size of the tabs in sp
     */
    public void setTextSize(int sizeSp) {
        this.tabTextSize = sizeSp;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        this.tabTextColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        this.selectedTabTextColor = color;
        updateTabStyles();
    }

    /**
     * @param paddingPx left and right padding of each tab in pixels
     */
    public void setTabPaddingLeftRight(int paddingPx) {
        // Stored in pixels and applied to both sides of every tab; it also changes how wide each
        // tab is.
        this.tabPadding = paddingPx;
        updateTabStyles();
    }
}
