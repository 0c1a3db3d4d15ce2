/*
 * Hosts a swipeable pager of picture categories under a title indicator. setupPager fills the
 * category list with defaults, builds a CategoryPagerAdapter over that same list and links pager
 * and indicator. The page callbacks then keep the indicator, selectedIndex and settledIndex in
 * step. Each PicCategory lazily creates and caches its page fragment, which selectCategory can
 * refresh, and a banner ad is added when configuration enables it.
 */
package com.zenbedor.ui.piclibrary;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.zenbedor.base.config.AppConfig;
import com.zenbedor.core.messages.ObserverId;
import com.zenbedor.core.messages.ObserverManager;
import com.zenbedor.imageking.R;
import com.zenbedor.ui.common.BaseFragment;
import com.zenbedor.util.EventLog;

import java.util.ArrayList;
import java.util.List;

public class PicTabFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener {
	public static final String TAG = "IndicatorFragment";

	public static class PicCategory implements Parcelable {

		private int id;
		private String title;
		private int sortOrder;
		public boolean selectedByDefault = false;
		public Fragment fragment = null;
		public boolean loaded = false;
		public String keyword = null;
		public Class fragmentClass = null;

		public PicCategory(int id, String title, boolean selectedByDefault,
				Class fragmentClass) {
			this(id, title, 0, fragmentClass);
			this.selectedByDefault = selectedByDefault;
		}

		public PicCategory(int id, String title, Class fragmentClass) {
			this(id, title, 0, fragmentClass);
		}

		public PicCategory(int id, String title, int sort_order,
				Class fragmentClass) {
			this.title = title;
			this.id = id;
			this.sortOrder = sort_order;
			this.fragmentClass = fragmentClass;
		}

		/**
		 * Leaves sortOrder at 0 and selectedByDefault false. addDefaultCategories uses this form
		 * so each page carries its keyword.
		 */
		public PicCategory(int id, String title, String keyword,
				Class fragmentClass) {
			this.title = title;
			this.id = id;
			this.keyword = keyword;
			this.fragmentClass = fragmentClass;
		}

		public int getId() {
			return id;
		}

		public void setId(int newVal) {
			id = newVal;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}

		public int getSortOrder() {
			return this.sortOrder;
		}

		/**
		 * Builds the fragment on first call through the class's public no-argument constructor and
		 * caches it, also giving a PicLibFragment the keyword. On failure the stack trace is
		 * printed and null returned, and the next call tries again.
		 */
		public Fragment getFragment() {
			if (fragment == null) {
				try {
					fragment = (Fragment) fragmentClass.getConstructor()
							.newInstance();
					if (fragment instanceof PicLibFragment) {
						((PicLibFragment) fragment).setCategory(keyword);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return fragment;
		}

		public static final Parcelable.Creator<PicCategory> CREATOR = new PicCategoryCreator();

		/**
		 * Reads fields in the order writeToParcel writes them. keyword, fragmentClass, fragment
		 * and selectedByDefault are not carried and come back at their defaults.
		 */
		public PicCategory(Parcel in) {
			id = in.readInt();
			title = in.readString();
			sortOrder = in.readInt();
			loaded = in.readInt() == 1;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(this.id);
			dest.writeString(title);
			dest.writeInt(sortOrder);
			dest.writeInt(loaded ? 1 : 0);
		}
	}

	class TabInfo {
		int id;
		String title;
		String name;
	}

	public TitleIndicator getIndicator() {
		return indicator;
	}

	View rootView;
	protected ViewPagerCompat pager;
	protected CategoryPagerAdapter pagerAdapter = null;
	/**
	 * Holds the page last reported selected. settledIndex copies it only once scrolling stops, so
	 * settledIndex lags behind during a swipe.
	 */
	protected int selectedIndex = 0;
	protected TitleIndicator indicator;
	protected int settledIndex = -1;
	/**
	 * Shared by reference with CategoryPagerAdapter, so addCategory and addCategories must notify
	 * the adapter after changing it.
	 */
	protected ArrayList<PicCategory> categories = new ArrayList<PicCategory>();
	CategorySelectObserver newTagObserver = new CategorySelectObserver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.titled_fragment_tab, container,
				false);

		setupPager();

		this.pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
		pager.setPageMarginDrawable(R.color.page_viewer_margin_color);

		// Attached here and detached in onDestroyView().
		ObserverManager.getInstance().attach(ObserverId.OBSERVER_NEWTAG, newTagObserver);

		addBannerAd(rootView);
		return rootView;
	}
	
	ViewGroup bannerContainer;
	public void addBannerAd(View rootView){
		// Any exception while setting up the ad is caught and dropped, so the page still shows,
		// just without a banner.
		try {
			if (AppConfig.getInstance().isAdEnabled()) {

				bannerContainer = (ViewGroup) rootView
						.findViewById(R.id.bannerContainer);
				AdView.setAppSid(getActivity(), "YOUR_BAIDU_APP_SID");
				adView = new AdView(getActivity(), "YOUR_BAIDU_AD_PLACE_ID");
				if (adView != null && bannerContainer != null) {
					bannerContainer.addView(adView);
				}
			}
		} catch (Exception e) {

		}
	}

	private AdView adView;
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ObserverManager.getInstance().detach(ObserverId.OBSERVER_NEWTAG, newTagObserver);
		// After clearing, findCategoryById sees no list and returns null.
		categories.clear();
		categories = null;
		this.pagerAdapter = null;
		this.pager = null;
		indicator = null;
		if (adView != null) {
			adView.destroy();
		}
	}

	private final void setupPager() {
		// The categories must be filled first, because the adapter and indicator both read the
		// list and the returned index picks the opening page.
		this.selectedIndex = addDefaultCategories(categories);

		pagerAdapter = new CategoryPagerAdapter(getActivity(), getChildFragmentManager(),
				categories);
		pager = (ViewPagerCompat) rootView.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		// A limit equal to the category count keeps every page alive once it has been created.
		pager.setOffscreenPageLimit(categories.size());

		pager.registerChildView(R.id.top_category_list, 0);
		indicator = (TitleIndicator) rootView
				.findViewById(R.id.pagerindicator);
		indicator.init(selectedIndex, categories, pager);
		pager.setCurrentItem(selectedIndex);

		this.settledIndex = selectedIndex;
	}

	public void addCategory(final PicCategory cat) {
		categories.add(cat);
		pagerAdapter.notifyDataSetChanged();
	}

	public void addCategories(ArrayList<PicCategory> catList) {
		categories.addAll(catList);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Converts page index and pixel offset into an absolute scroll position. With a 720-pixel
		// pager, a 16-pixel margin, position 2 and offset 100, the indicator receives 736 * 2 +
		// 100 = 1572.
		indicator.onScrolled((this.pager.getWidth() + this.pager
				.getPageMargin())
				* position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		this.indicator.onSwitched(position);
		this.selectedIndex = position;

		if (position >= 0 && position < categories.size()) {
			EventLog.logCategorySelected(categories.get(position).title);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			this.settledIndex = this.selectedIndex;
		}
	}

	/**
	 * Linear search returning the first category with that id, or null.
	 */
	public PicCategory findCategoryById(int id) {
		if (this.categories != null) {
			int size = this.categories.size();
			for (int i = 0; i < size; i++) {
				PicCategory tab = this.categories.get(i);
				if (tab.getId() == id) {
					return tab;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Jumps to the first category with the id and, if asked, refreshes its fragment. It does
	 * nothing when no id matches or the fragment is absent or not refreshable.
	 */
	public void selectCategory(int categoryId, boolean needsFetchPic) {
		int size = this.categories.size();
		for (int i = 0; i < size; i++) {
			if (this.categories.get(i).getId() == categoryId) {
				this.pager.setCurrentItem(i);
				if (needsFetchPic) {
					Fragment fragment = this.categories.get(i).fragment;
					if (fragment instanceof RefreshableFragment) {
						((RefreshableFragment) fragment).refresh();
					}
				}
				return;
			}
		}
	}

	/**
	 * Adds six PicLibFragment categories with ids 0 to 5, pairing each title with the keyword at
	 * the same index. Returning 0 makes the first category open.
	 */
	protected int addDefaultCategories(List<PicCategory> categories) {
		final String[] titles = { "全部", "美女", "GIF", "搞笑", "漫画", "吐槽图" };
		final String[] categoryKeys = { "", "美女", "gif", "搞笑", "漫画", "吐槽图" };
		int count = titles.length;
		for (int i = 0; i < count; i++) {
			PicCategory cat = new PicCategory(i, titles[i], categoryKeys[i],
					PicLibFragment.class);
			categories.add(cat);
		}
		return 0;
	}

	public class CategoryPagerAdapter extends FragmentPagerAdapter {
		ArrayList<PicCategory> categories = null;
		Context context = null;

		public CategoryPagerAdapter(Context c, FragmentManager fm,
				ArrayList<PicCategory> categories) {
			super(fm);
			this.categories = categories;
			this.context = c;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (categories != null && position < categories.size()) {
				final PicCategory category = categories.get(position);
				if (category != null)
					fragment = category.getFragment();
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE for every page makes the pager rebuild all pages on each
			// notifyDataSetChanged, so added categories are picked up.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			if (categories != null && categories.size() > 0) {
				return categories.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass may return a fragment the FragmentManager already holds without
			// calling getItem. Recording it keeps the category pointing at the fragment actually
			// shown.
			Object obj = super.instantiateItem(container, position);
			categories.get(position).fragment = (Fragment) obj;
			return obj;
		}
	}
}
