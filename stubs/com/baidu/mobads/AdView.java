// Stand-in for the Baidu ad SDK's banner view, an ad service that is not rebuilt here: a plain
// empty view of a banner's height (50dp) that shows no ad.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, String placeId) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				(int) (50 * getResources().getDisplayMetrics().density));
	}

	public static void setAppSid(Context context, String appSid) {
	}

	public void destroy() {
	}
}
