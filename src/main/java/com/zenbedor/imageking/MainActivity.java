/*
 * Hosts the picture tabs by placing a PicTabFragment as the whole content view on first creation.
 */
package com.zenbedor.imageking;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenbedor.ui.piclibrary.PicTabFragment;

public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new PicTabFragment()).commit();
		}
	}
}
