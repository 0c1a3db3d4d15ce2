/*
 * init builds one equal-width title per category and stores the pager. After that, clicks go
 * through setCurrentTab, the pager's scroll offset arrives through onScrolled, and page changes
 * arrive through onSwitched. init must come first, since setCurrentTab calls the stored pager.
 */
package com.zenbedor.ui.piclibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbedor.imageking.R;

import java.util.List;

/**
 * The row of tab titles over the pager. A click on a title moves the pager, and an underline
 * follows the pager's scroll.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {
	private static final int TITLE_COLOR = 0xFF666666;
	private final Paint underline = new Paint();
	private ViewPager pager;
	/**
	 * Last pager scroll offset in pixels. dispatchDraw turns it into the underline's left edge.
	 */
	private int scrollX;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		underline.setColor(getResources().getColor(R.color.selected));
		setWillNotDraw(false);
	}

	public void init(int startPos, List<PicTabFragment.PicCategory> tabs, ViewPager pager) {
		this.pager = pager;
		removeAllViews();
		for (PicTabFragment.PicCategory tab : tabs) {
			TextView title = new TextView(getContext());
			title.setText(tab.getTitle());
			title.setGravity(Gravity.CENTER);
			title.setOnClickListener(this);
			// Width 0 with weight 1 splits the row equally among the titles, which dispatchDraw
			// relies on when it divides the width by the child count.
			addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// A startPos outside the list leaves every title unselected.
		onSwitched(startPos);
	}

	@Override
	public void onClick(View v) {
		// Children are added in tab order, so the child index is the page index.
		setCurrentTab(indexOfChild(v), true);
	}

	/** scrollX is the pager's scroll in pixels, each page being the pager's width plus its margin. */
	public void onScrolled(int scrollX) {
		this.scrollX = scrollX;
		invalidate();
	}

	public void onSwitched(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			title.setSelected(i == position);
			// The selected title takes the underline's colour and the others take the fixed gray.
			title.setTextColor(i == position ? underline.getColor() : TITLE_COLOR);
		}
	}

	/** The pager's page-selected callback marks the title, through onSwitched. */
	public void setCurrentTab(int position, boolean smooth) {
		pager.setCurrentItem(position, smooth);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// page is zero before init or before the pager is laid out, and the guard below then skips
		// drawing rather than dividing by zero. Example: a pager 1080 wide with no margin and six
		// titles across 1080 pixels give tabWidth 180. scrollX 2160, which is page 2, puts left at
		// 360, under the third title. scrollX 540 puts it at 90, half way between the first two
		// titles.
		int page = pager == null ? 0 : pager.getWidth() + pager.getPageMargin();
		if (page > 0 && getChildCount() > 0) {
			float tabWidth = getWidth() / (float) getChildCount();
			float left = scrollX * tabWidth / page;
			// The underline is 4 dp tall and sits on the bottom edge.
			canvas.drawRect(left, getHeight() - 4 * getResources().getDisplayMetrics().density,
					left + tabWidth, getHeight(), underline);
		}
	}
}
