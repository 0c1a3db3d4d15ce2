/*
 * Drives the picture library under Robolectric against a real HTTP picture server that serves a
 * temporary folder. The tests check tabs, pager, grids, ads, logging, parcels and adapters. Before
 * each test, startServer writes three 400x400 PNGs into category folders, starts PicServer on a
 * free port and points AppConfig at it; stopServer shuts it down afterwards. Fetches and image
 * loads finish off the main thread and post back, so tests wait with waitFor, which sleeps and
 * drains the main looper until a condition holds. Several tests read PicTabFragment's fields
 * directly.
 */
package com.zenbedor.ui.piclibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;
import com.zenbedor.base.bean.StickerPack;
import com.zenbedor.base.config.AppConfig;
import com.zenbedor.core.messages.ObserverId;
import com.zenbedor.core.messages.ObserverManager;
import com.zenbedor.imageking.MainActivity;
import com.zenbedor.imageking.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import picserver.PicServer;

@RunWith(RobolectricTestRunner.class)
public class PicLibraryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		picture("美女/a.png");
		picture("美女/b.png");
		picture("gif/c.png");
		// Port 0 lets the system choose a free port, and base is built from the port actually
		// bound.
		server = PicServer.start(folder.getRoot(), 0);
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		// AppConfig is a single shared instance that outlives each test, so both settings are
		// reset here. The ad flag goes back on because bannerShownOnlyWithAdsOn turns it off.
		AppConfig.getInstance().setPicServerUrl(base);
		AppConfig.getInstance().setAdEnabled(true);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void picture(String path) throws Exception {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		// A blank 400x400 image. Its size matters: later tests expect the decoded width to fall
		// below 400, or to equal 200.
		ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 250 rounds of 20 ms, about 5 s. Idling the main looper runs the bitmaps and lists
		// that ImageLoader and WaterfallHelper post. If time runs out, the assert fails the test.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static PicTabFragment tabs(MainActivity activity) {
		return (PicTabFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private static GridView grid(PicTabFragment tabs, int page) {
		return (GridView) tabs.categories.get(page).fragment.getView().findViewById(R.id.waterfall);
	}

	private static List<String> urls(GridView grid) {
		List<String> urls = new ArrayList<String>();
		// A grid with no adapter counts as empty instead of throwing.
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			urls.add((String) grid.getAdapter().getItem(i));
		}
		return urls;
	}

	private static boolean logged(String tag, String message) {
		// ShadowLog records android.util.Log calls, and the match here must be the exact message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startShowsSixTabsEachListingItsPictures() throws Exception {
		PicTabFragment tabs = tabs(Robolectric.setupActivity(MainActivity.class));
		String[] titles = { "全部", "美女", "GIF", "搞笑", "漫画", "吐槽图" };
		assertEquals(titles.length, tabs.indicator.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.indicator.getChildAt(i)).getText().toString());
		}
		assertEquals(6, tabs.pager.getAdapter().getCount());
		final GridView all = grid(tabs, 0);
		// Three urls on the first page mean its key asks for every folder, while pages 1 and 2
		// hold one folder each.
		waitFor(() -> urls(all).size() == 3 && urls(grid(tabs, 1)).size() == 2 && urls(grid(tabs, 2)).size() == 1);
		// The folder name appears in the percent-encoded UTF-8 form that PicServer's encode
		// writes. The server sorts files, which fixes the order a then b.
		assertEquals(Arrays.asList(base + "%E7%BE%8E%E5%A5%B3/a.png", base + "%E7%BE%8E%E5%A5%B3/b.png"),
				urls(grid(tabs, 1)));
		assertEquals(Arrays.asList(base + "gif/c.png"), urls(grid(tabs, 2)));
		// Passes only once the third cell shows a bitmap decoded with a sample size of 2 or more.
		// ImageLoader's loop allows that only if the cell width, half the screen, is at most 200
		// pixels.
		waitFor(() -> all.getChildCount() == 3
				&& ((BitmapDrawable) ((ImageView) all.getChildAt(2)).getDrawable()).getBitmap().getWidth() < 400);
	}

	@Test
	public void titleClickAndPagerMoveSelectTabAndLogCategory() {
		PicTabFragment tabs = tabs(Robolectric.setupActivity(MainActivity.class));
		// The click goes through TitleIndicator.onClick to a smooth pager move, and idling lets it
		// finish.
		tabs.indicator.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, tabs.pager.getCurrentItem());
		assertTrue(tabs.indicator.getChildAt(2).isSelected());
		assertFalse(tabs.indicator.getChildAt(0).isSelected());
		assertTrue(logged("EventLog", "category_selected: GIF"));
		// Checked without idling, so moving the pager directly must select the title and log the
		// category inside setCurrentItem.
		tabs.pager.setCurrentItem(4);
		assertEquals(4, tabs.selectedIndex);
		assertTrue(tabs.indicator.getChildAt(4).isSelected());
		assertFalse(tabs.indicator.getChildAt(2).isSelected());
		assertTrue(logged("EventLog", "category_selected: 漫画"));
	}

	@Test
	public void selectCategoryMovesAndRefreshesOnlyWhenAsked() throws Exception {
		PicTabFragment tabs = tabs(Robolectric.setupActivity(MainActivity.class));
		final GridView gif = grid(tabs, 2);
		waitFor(() -> urls(gif).size() == 1);
		// Added after the first fetch, so a new fetch shows 2 pictures while the old list shows 1.
		picture("gif/d.png");
		tabs.selectCategory(2, false);
		assertEquals(2, tabs.pager.getCurrentItem());
		// An index out of range is expected to leave the pager where it is and start no refresh.
		tabs.selectCategory(99, true);
		assertEquals(2, tabs.pager.getCurrentItem());
		// A fixed wait gives any fetch started by mistake time to land before the count is checked
		// to still be 1.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, urls(gif).size());
		tabs.selectCategory(2, true);
		waitFor(() -> urls(gif).size() == 2);
	}

	@Test
	public void addedCategoryReachesPagerAndIsFound() {
		PicTabFragment tabs = tabs(Robolectric.setupActivity(MainActivity.class));
		PicTabFragment.PicCategory cat = new PicTabFragment.PicCategory(6, "新", "gif", PicLibFragment.class);
		tabs.addCategory(cat);
		assertEquals(7, tabs.pager.getAdapter().getCount());
		// The lookup must return the same instance, and null for an id nobody has.
		assertSame(cat, tabs.findCategoryById(6));
		assertNull(tabs.findCategoryById(7));
		tabs.pager.setCurrentItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		// The page's fragment is expected to exist once the pager has shown page 6, as an instance
		// of the class given.
		assertTrue(cat.fragment instanceof PicLibFragment);
	}

	@Test
	public void newTagMessageSelectsTab() {
		PicTabFragment tabs = tabs(Robolectric.setupActivity(MainActivity.class));
		// Runs on the test thread. PicTabFragment is expected to be attached under this id and to
		// select tab 3.
		ObserverManager.getInstance().notifyObservers(ObserverId.OBSERVER_NEWTAG, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, tabs.pager.getCurrentItem());
		assertTrue(tabs.indicator.getChildAt(3).isSelected());
	}

	@Test
	public void bannerShownOnlyWithAdsOn() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		FrameLayout banner = (FrameLayout) activity.findViewById(R.id.bannerContainer);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		AppConfig.getInstance().setAdEnabled(false);
		// The ad choice is expected to be read at creation, so a new activity is built after
		// turning ads off.
		activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(0, ((FrameLayout) activity.findViewById(R.id.bannerContainer)).getChildCount());
	}

	@Test
	public void unreachableServerLeavesGridEmpty() throws Exception {
		// With the server stopped, every page's fetch fails. The test expects one warning per
		// page, six in all, an empty grid and an activity that keeps running.
		server.stop(0);
		ShadowLog.clear();
		PicTabFragment tabs = tabs(Robolectric.setupActivity(MainActivity.class));
		waitFor(() -> ShadowLog.getLogsForTag("WaterfallHelper").size() == 6);
		assertEquals(0, urls(grid(tabs, 0)).size());
		assertFalse(tabs.getActivity().isFinishing());
	}

	@Test
	public void categoryPageShowsKeyAndCloses() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		PicCatFragment page = PicCatFragment.newInstance("美女");
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		shadowOf(Looper.getMainLooper()).idle();
		View view = page.getView();
		assertEquals("美女", ((TextView) view.findViewById(R.id.headtitle)).getText().toString());
		final GridView grid = (GridView) view.findViewById(R.id.waterfall);
		waitFor(() -> urls(grid).size() == 2);
		// Removal commits asynchronously, so the looper is idled before isAdded is checked.
		view.findViewById(R.id.returnbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isAdded());
	}

	@Test
	public void pagesReportStartAndEnd() {
		// Inside the try block every static MobclickAgent method is replaced by a mock. Setup is
		// expected to report six page starts and no ends, and pause to report six ends.
		try (MockedStatic<MobclickAgent> agent = mockStatic(MobclickAgent.class)) {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			agent.verify(() -> MobclickAgent.onPageStart("PicLibFragment"), times(6));
			agent.verify(() -> MobclickAgent.onPageEnd("PicLibFragment"), never());
			controller.pause();
			agent.verify(() -> MobclickAgent.onPageEnd("PicLibFragment"), times(6));
		}
	}

	@Test
	public void categoryParcelKeepsItsFields() {
		PicTabFragment.PicCategory cat = new PicTabFragment.PicCategory(4, "漫画", 7, PicLibFragment.class);
		// Set so the round trip also shows that the flag survives.
		cat.loaded = true;
		Parcel parcel = Parcel.obtain();
		cat.writeToParcel(parcel, 0);
		// Rewinds the parcel; without this, reading would start at the end of what was written.
		parcel.setDataPosition(0);
		PicTabFragment.PicCategory copy = PicTabFragment.PicCategory.CREATOR.createFromParcel(parcel);
		assertEquals(4, copy.getId());
		assertEquals("漫画", copy.getTitle());
		assertEquals(7, copy.getSortOrder());
		assertTrue(copy.loaded);
	}

	private static StickerPack pack(String name, String imageUrl) {
		StickerPack pack = new StickerPack();
		pack.name = name;
		pack.imageUrl = imageUrl;
		// The key equals the url, as in WaterfallHelper.
		pack.imageKey = imageUrl;
		return pack;
	}

	@Test
	public void catTipsTakeColoursSelectionAndHideNull() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		CatTipAdapter adapter = new CatTipAdapter();
		// The null entry is expected to render as an invisible view rather than throw.
		adapter.addItems(Arrays.asList(pack("一", null), pack("二", null), null));
		adapter.setSelectedPosition(1);
		FrameLayout parent = new FrameLayout(activity);
		TextView first = (TextView) adapter.getView(0, null, parent);
		TextView second = (TextView) adapter.getView(1, null, parent);
		assertEquals("一", first.getText().toString());
		assertEquals(0xFFFF872A, first.getCurrentTextColor());
		assertEquals(0xFF844895, second.getCurrentTextColor());
		assertFalse(first.isSelected());
		assertTrue(second.isSelected());
		assertEquals(View.INVISIBLE, adapter.getView(2, null, parent).getVisibility());
	}

	@Test
	public void topCategoriesShowNameImageAndSelectedBorder() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Written after the server started; it is served anyway because the server reads the
		// folder on each request.
		picture("top/only.png");
		TopCatAdapter adapter = new TopCatAdapter(activity);
		adapter.addItems(Arrays.asList(pack("美女", base + "top/only.png"), pack("动图", base + "gif/c.png")));
		adapter.setSelectedPosition(1);
		FrameLayout parent = new FrameLayout(activity);
		View first = adapter.getView(0, null, parent);
		View second = adapter.getView(1, null, parent);
		assertEquals("美女", ((TextView) first.findViewById(R.id.top_cat_name)).getText().toString());
		final ImageView image = (ImageView) first.findViewById(R.id.top_cat_img);
		// Until the download lands, the view shows the loading resource, checked here through
		// Robolectric's shadow.
		assertEquals(R.drawable.imageloading, shadowOf(image.getDrawable()).getCreatedFromResId());
		// A width of 200 from the 400-pixel picture means ImageLoader chose a sample size of 2 for
		// this adapter's loader.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);
		// The selection border appears only on the selected position.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.top_cat_sel_border_top).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.top_cat_sel_border_top).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.top_cat_sel_border_left).getVisibility());
	}
}
