/*
 * Callback that ObserverManager calls with a tab position on each notify.
 */
package com.zenbedor.core.observers.base;

public abstract class TagObserver {
	public abstract void onTabSelected(int position);
}
