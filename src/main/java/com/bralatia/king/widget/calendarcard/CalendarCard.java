/*
 * Builds a fixed six-by-seven grid of CheckableLayout cells once, in the constructor, and fills
 * them with dates whenever the month or the render hook changes. fillCells stores one CardGridItem
 * per cell in mItems, at the same index the cell has in mCells. Each cell's tag holds that index,
 * so a single shared click listener finds the item for the tapped cell. A click on an enabled cell
 * checks that cell alone and hands its item to OnCellItemClick. OnItemRender runs for every cell
 * after its default look is set.
 */
package com.bralatia.king.widget.calendarcard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralatia.king.R;
import com.bralatia.king.config.App;

import java.util.Calendar;

/**
 * One month as a grid of day cells, weeks from Sunday to Saturday. The grid (id cardGrid, from
 * layout widget_calendar_card) has six week rows of 40dp; the sixth is GONE when the month fits
 * in five. Days of the neighbouring months fill the first and last week greyed out and cannot be
 * picked; today is shown checked.
 */
public class CalendarCard extends LinearLayout {

	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	private static final int ROW_HEIGHT_DP = 40;

	/**
	 * fillCells takes the child at index ROWS - 1 of this grid as the sixth week row added in the
	 * constructor.
	 */
	private final LinearLayout mCardGrid;
	/**
	 * mCells and mItems are parallel arrays indexed by row * COLUMNS + column.
	 */
	private final CheckableLayout[] mCells = new CheckableLayout[ROWS * COLUMNS];
	private final CardGridItem[] mItems = new CardGridItem[ROWS * COLUMNS];
	private Calendar mDateDisplay;
	private OnCellItemClick mOnCellItemClick;
	private OnItemRender mOnItemRender;

	public CalendarCard(Context context) {
		this(context, null);
	}

	public CalendarCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP,
				getResources().getDisplayMetrics());
		// Cell padding, which insets the checked oval. At density 2 a 40dp row is 80px, so the gap
		// is 4px.
		int gap = rowHeight / 20;
		LayoutInflater.from(context).inflate(R.layout.widget_calendar_card, this, true);
		mCardGrid = (LinearLayout) findViewById(R.id.cardGrid);

		OnClickListener cellClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the Integer index set when the cell was built.
				CardGridItem item = mItems[(Integer) v.getTag()];
				// Cells of the neighbouring months ignore clicks and keep their checked state.
				if (item == null || !item.isEnabled()) {
					return;
				}
				// Unchecks every other cell, including today's default check, so only the tapped
				// cell stays checked.
				for (CheckableLayout cell : mCells) {
					cell.setChecked(cell == v);
				}
				if (mOnCellItemClick != null) {
					mOnCellItemClick.onCellClick(v, item);
				}
			}
		};
		// All six rows are always built; fillCells only hides or shows the last one.
		for (int row = 0; row < ROWS; row++) {
			LinearLayout week = new LinearLayout(context);
			week.setOrientation(HORIZONTAL);
			mCardGrid.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
			for (int column = 0; column < COLUMNS; column++) {
				CheckableLayout cell = newCell(context, gap);
				cell.setTag(row * COLUMNS + column);
				cell.setOnClickListener(cellClick);
				// Zero width with weight 1 splits each week row into seven equal cells.
				week.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				mCells[row * COLUMNS + column] = cell;
			}
		}
		// The first fill fills mItems before any click can read them.
		setDateDisplay(Calendar.getInstance());
	}

	private CheckableLayout newCell(Context context, int gap) {
		CheckableLayout cell = new CheckableLayout(context);
		GradientDrawable checked = new GradientDrawable();
		checked.setShape(GradientDrawable.OVAL);
		// Falls back to a fixed colour when App.themeColor is 0.
		checked.setColor(App.themeColor != 0 ? App.themeColor : Color.rgb(0x4c, 0xaf, 0x50));
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[]{android.R.attr.state_checked}, checked);
		background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
		cell.setBackground(background);
		cell.setPadding(gap, gap, gap, gap);
		TextView day = new TextView(context);
		day.setGravity(Gravity.CENTER);
		day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// The TextView takes the cell's checked and enabled states. The ColorStateList uses the
		// first matching entry, so checked text is white, enabled text is dark and the remaining
		// text is grey.
		day.setDuplicateParentStateEnabled(true);
		day.setTextColor(new ColorStateList(
				new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_enabled}, {}},
				new int[]{Color.WHITE, Color.rgb(0x33, 0x33, 0x33), Color.rgb(0xbb, 0xbb, 0xbb)}));
		cell.addView(day, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return cell;
	}

	public void setOnCellItemClick(OnCellItemClick onCellItemClick) {
		mOnCellItemClick = onCellItemClick;
	}

	public void setOnItemRender(OnItemRender onItemRender) {
		mOnItemRender = onItemRender;
		// Refills at once so the new hook runs on the cells already shown.
		fillCells();
	}

	/**
	 * Shows the month that the given date falls in.
	 */
	public void setDateDisplay(Calendar date) {
		// The clone keeps later changes to the caller's Calendar out of this card.
		mDateDisplay = (Calendar) date.clone();
		fillCells();
	}

	public Calendar getDateDisplay() {
		return mDateDisplay;
	}

	private void fillCells() {
		Calendar first = (Calendar) mDateDisplay.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		int month = first.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so lead is the number of days, 0 to 6,
		// shown from the previous month. A 1st falling on a Wednesday gives 4 - 1 = 3.
		int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		Calendar today = Calendar.getInstance();
		Calendar cellDate = (Calendar) first.clone();
		// The grid starts on the Sunday on or before the 1st.
		cellDate.add(Calendar.DAY_OF_MONTH, -lead);
		for (int i = 0; i < mCells.length; i++) {
			// Comparing only the month is enough, because the 42 cells span less than a year.
			boolean inMonth = cellDate.get(Calendar.MONTH) == month;
			// Each item gets its own clone, because cellDate keeps advancing.
			CardGridItem item = new CardGridItem((Calendar) cellDate.clone(), inMonth);
			mItems[i] = item;
			CheckableLayout cell = mCells[i];
			((TextView) cell.getChildAt(0)).setText(String.valueOf(item.getDayOfMonth()));
			cell.setEnabled(inMonth);
			// Today is checked only when it falls in the displayed month; year and day of year are
			// both compared.
			cell.setChecked(inMonth && cellDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& cellDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR));
			// The hook runs after the defaults are applied, so anything it changes overrides them.
			if (mOnItemRender != null) {
				mOnItemRender.onRender(cell, item);
			}
			cellDate.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The sixth week is needed only when the month runs past the fifth row.
		boolean sixRows = lead + days > (ROWS - 1) * COLUMNS;
		mCardGrid.getChildAt(ROWS - 1).setVisibility(sixRows ? VISIBLE : GONE);
	}
}
