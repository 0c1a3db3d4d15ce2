/*
 * Reads the indicator's titles, putting the selected one in brackets. Then finds the grid on the
 * current page and waits until it lists pictures, printing each url.
 */
package com.zenbedor.imageking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.zenbedor.ui.piclibrary.TitleIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start: launches MainActivity under Robolectric against the picture server
 * that AppConfig names and prints what the screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws InterruptedException {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TitleIndicator indicator = (TitleIndicator) activity.findViewById(R.id.pagerindicator);
		StringBuilder tabs = new StringBuilder("Tabs:");
		for (int i = 0; i < indicator.getChildCount(); i++) {
			TextView title = (TextView) indicator.getChildAt(i);
			tabs.append(title.isSelected() ? " [" + title.getText() + "]" : " " + title.getText());
		}
		System.out.println(tabs);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Reaches the current page's fragment through the pager's adapter, then finds its grid.
		GridView grid = (GridView) ((FragmentPagerAdapter) pager.getAdapter())
				.getItem(pager.getCurrentItem()).getView().findViewById(R.id.waterfall);
		// Up to 100 rounds of 50 ms, about 5 s. Idling the main looper delivers the list that
		// WaterfallHelper posts. If nothing arrives in time, the test prints a count of 0 instead
		// of failing.
		for (int i = 0; i < 100 && grid.getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Pictures of the first page (" + grid.getCount() + "):");
		for (int i = 0; i < grid.getCount(); i++) {
			System.out.println("  " + grid.getItemAtPosition(i));
		}
	}
}
