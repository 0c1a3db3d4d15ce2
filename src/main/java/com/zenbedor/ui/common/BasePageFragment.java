/*
 * The removal commits asynchronously, so the fragment stays added until the main thread runs the
 * transaction.
 */
package com.zenbedor.ui.common;

/** A fragment shown as a page over others; close() takes it off its fragment manager. */
public class BasePageFragment extends BaseFragment {
	public void close() {
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}
