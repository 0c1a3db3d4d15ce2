/*
 * Forwards tab-selection notifications to the owning fragment's title indicator, skipping them
 * once that indicator is cleared.
 */
package com.zenbedor.ui.piclibrary;

import com.zenbedor.core.observers.base.TagObserver;

class CategorySelectObserver extends TagObserver {
	final PicTabFragment tabs;

	CategorySelectObserver(PicTabFragment tabs) {
		this.tabs = tabs;
	}

	@Override
	public void onTabSelected(final int position) {
		if(this.tabs.indicator!=null){
			this.tabs.indicator.setCurrentTab(position, true);
		}
	}

}
