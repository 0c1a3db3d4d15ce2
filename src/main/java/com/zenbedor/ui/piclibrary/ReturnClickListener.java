/*
 * Closes the wrapped PicCatFragment when the clicked view is the return button, and ignores clicks
 * on any other view.
 */
package com.zenbedor.ui.piclibrary;

import android.view.View;

import com.zenbedor.imageking.R;

class ReturnClickListener implements View.OnClickListener {
	final PicCatFragment fragment;
	ReturnClickListener(PicCatFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			fragment.close();
			break;
		default:
			break;
		}
	}
}
