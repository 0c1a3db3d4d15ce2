/*
 * attach finds the grid, builds an ImageLoader and a PictureAdapter sized to half the screen
 * width, and starts a refresh. refresh asks the server for the category's url list on one worker
 * thread and hands the list to the adapter on the main thread. release stops the worker and
 * detaches the adapter. Call attach before refresh or release, and call neither after release,
 * since the worker is then shut down.
 */
package com.zenbedor.ui.waterfall;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenbedor.base.config.AppConfig;
import com.zenbedor.imageking.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a category's pictures in the page's grid (@id/waterfall), fetched as a list of urls from
 * the picture server on a background thread.
 */
public class WaterfallHelper {
	private static final String TAG = "WaterfallHelper";
	private final String category;
	/**
	 * With one thread, refreshes run one at a time in order, so a later list never lands before an
	 * earlier one.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private GridView grid;
	private PictureAdapter adapter;

	public WaterfallHelper(String category) {
		this.category = category;
	}

	public void attach(View rootView) {
		grid = (GridView) rootView.findViewById(R.id.waterfall);
		// Half the screen width in pixels, used both as the decode target and as each cell's
		// height.
		int cellWidth = rootView.getResources().getDisplayMetrics().widthPixels / 2;
		ImageLoader imageLoader = new ImageLoader(rootView.getContext(), cellWidth, cellWidth);
		imageLoader.setLoadingImage(R.drawable.imageloading);
		adapter = new PictureAdapter(imageLoader, cellWidth);
		grid.setAdapter(adapter);
		refresh();
	}

	public void refresh() {
		// A null category becomes the empty key, and Uri.encode keeps non-ASCII keys intact.
		// Example: the category gif gives the server base followed by pics?category=gif.
		final String address = AppConfig.getInstance().getPicServerUrl() + "pics?category="
				+ Uri.encode(category == null ? "" : category);
		worker.execute(() -> {
			try (InputStream in = new URL(address).openStream()) {
				// The \A delimiter matches only the start of input, so next() returns the whole
				// body as one string. That string must be a JSON array of strings.
				JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				final List<String> urls = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					urls.add(array.getString(i));
				}
				// Adapter changes must happen on the main thread. The null check covers a release
				// that ran while the request was still in flight.
				mainHandler.post(() -> {
					if (adapter != null) {
						adapter.setUrls(urls);
					}
				});
			} catch (IOException | JSONException e) {
				// Failures are only logged, and the grid keeps its previous list.
				Log.w(TAG, "cannot fetch " + address, e);
			}
		});
	}

	public void release() {
		// Interrupts any fetch in progress.
		worker.shutdownNow();
		grid.setAdapter(null);
		grid = null;
		adapter = null;
	}

	static class PictureAdapter extends BaseAdapter {
		private final ImageLoader imageLoader;
		private final int cellHeight;
		private List<String> urls = new ArrayList<String>();

		PictureAdapter(ImageLoader imageLoader, int cellHeight) {
			this.imageLoader = imageLoader;
			this.cellHeight = cellHeight;
		}

		void setUrls(List<String> urls) {
			// The list is kept as given, without a copy; each fetch builds a fresh list.
			this.urls = urls;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView comes from this adapter, so it is an ImageView. It still carries its
			// earlier key tag, which loadImage replaces.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(parent.getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
			}
			// The url also serves as the cache key, so the same picture in two cells shares one
			// cached bitmap.
			imageLoader.loadImage(urls.get(position), urls.get(position), imageView);
			return imageView;
		}
	}
}
