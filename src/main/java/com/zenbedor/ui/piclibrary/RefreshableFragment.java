/*
 * Contract for a fragment whose content can be reloaded on request.
 */
package com.zenbedor.ui.piclibrary;

public interface RefreshableFragment {
	void refresh();
}
