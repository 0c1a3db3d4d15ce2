/*
 * Maps view ids to page indices. While a registered view's page is current, canScroll reports that
 * the view can scroll, so the pager leaves horizontal drags over it to that view.
 */
package com.zenbedor.ui.piclibrary;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

/**
 * A ViewPager that lets a registered child view scroll sideways first, while its page is shown,
 * before the pager turns the page.
 */
public class ViewPagerCompat extends ViewPager {
	private final SparseIntArray childPages = new SparseIntArray();

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerChildView(int viewId, int page) {
		// Each id holds one page; a later call with the same id replaces it.
		childPages.put(viewId, page);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// An id that is not registered gives -1, which never equals a page index. checkV is false
		// for the pager itself, so only descendants are claimed, whatever their real scroll state
		// or dx.
		return checkV && childPages.get(v.getId(), -1) == getCurrentItem()
				|| super.canScroll(v, checkV, dx, x, y);
	}
}
