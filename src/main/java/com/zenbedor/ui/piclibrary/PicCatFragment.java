/*
 * Shows one picture category on its own page. The key passed to newInstance travels in the
 * arguments bundle, becomes the header title and is handed to a WaterfallHelper attached to the
 * inflated view. That helper lives from onCreateView until onDestroyView releases it, and the back
 * button closes the fragment through ReturnClickListener.
 */
package com.zenbedor.ui.piclibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenbedor.imageking.R;
import com.zenbedor.ui.common.BasePageFragment;
import com.zenbedor.ui.waterfall.WaterfallHelper;

public class PicCatFragment extends BasePageFragment {
	public static final String TAG = "PicCatFragment";
	private WaterfallHelper waterfall;
	private String categoryKey;

	public static final PicCatFragment newInstance(String categoryKey) {
		PicCatFragment fragment = new PicCatFragment();
		// A null key leaves the fragment without arguments, so categoryKey stays null when the
		// view is created.
		if (categoryKey != null) {
			Bundle bundle = new Bundle(1);
			// Stored under "catkey", the same key onCreateView() reads back.
			bundle.putSerializable("catkey", categoryKey);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			Object obj = args.getSerializable("catkey");
			if (obj != null) {
				this.categoryKey = (String) obj;
			}
		}
		View rootView = inflater.inflate(
				R.layout.pic_cat_fragment, container, false);

		TextView headtitle = (TextView) rootView.findViewById(R.id.headtitle);
		headtitle.setText(this.categoryKey);
		rootView.findViewById(R.id.returnbtn)
				.setOnClickListener(backClickListener);
		waterfall = new WaterfallHelper(this.categoryKey);
		waterfall.attach(rootView);

		return rootView;
	}

	View.OnClickListener backClickListener = new ReturnClickListener(this);

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause, so analytics counts only the time
		// this page is in front.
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
