/*
 * Shows a picture waterfall for one category keyword given through setCategory, and can be
 * refreshed through RefreshableFragment by PicTabFragment.selectCategory.
 */
package com.zenbedor.ui.piclibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.zenbedor.imageking.R;
import com.zenbedor.ui.common.BaseFragment;
import com.zenbedor.ui.waterfall.WaterfallHelper;

public class PicLibFragment extends BaseFragment implements RefreshableFragment {
	private WaterfallHelper waterfall;
	public static final String TAG = "PicLibFragment";
	private String category;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.piclib_fragment,
				container, false);
		// The keyword is read only here, so setCategory must run before the view is created to
		// take effect.
		waterfall = new WaterfallHelper(category);
		waterfall.attach(rootView);
		return rootView;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	@Override
	public void refresh() {
		// The helper exists only between onCreateView and onDestroyView, so refresh works only
		// while the view is alive.
		waterfall.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		waterfall.release();
		waterfall = null;
	}
}
