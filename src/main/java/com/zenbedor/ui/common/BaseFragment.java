/*
 * Common fragment base that adds nothing to Fragment's own behaviour.
 */
package com.zenbedor.ui.common;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
