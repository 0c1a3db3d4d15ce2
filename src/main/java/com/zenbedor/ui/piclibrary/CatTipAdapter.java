/*
 * Supplies list rows for sticker packs, each showing the pack name in a text view. addItems
 * appends packs and redraws. setSelectedPosition records one position whose text view is marked
 * selected on the next getView pass. The first rows also get a fixed text colour.
 */
package com.zenbedor.ui.piclibrary;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbedor.base.bean.StickerPack;
import com.zenbedor.imageking.R;

import java.util.ArrayList;
import java.util.List;

public class CatTipAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	public static String TAG = "TopCatTipAdapter";
	static final int MAX_COLORS = 8;
	static final double SCALE_FACTOR = 3;
	int selectedPosition;
	/**
	 * Indexed by row position: row 0 gets 0xFFFF872A and row 3 gets 0xFF569DE0, while rows 8 and
	 * beyond get no colour set here.
	 */
	int[] colors = { 0xFFFF872A, 0xFF844895, 0xFFF36163,
			0xFF569DE0, 0xFF2CC6C8, 0xFF62C34C, 0xFFDA9F00, 0xFFC6AE94 };
	protected int maxVisible = 4;

	private List<StickerPack> items = new ArrayList<StickerPack>();

	@Override
	public int getCount() {
		return items.size();
	}

	public void addItems(List<StickerPack> packs) {
		this.items.addAll(packs);
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of throwing.
		if (position < items.size())
			return this.items.get(position);
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.cat_tip_item, null);
		}
		final StickerPack item = items.get(position);
		final TextView text = (TextView) convertView
				.findViewById(R.id.searchtip);
		// A null pack hides the row. Otherwise the row is tagged with its pack so a listener can
		// read it back from the view.
		if (item == null) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			convertView.setTag(item);
			text.setText(item.name);
			if (position == this.selectedPosition) {
				text.setSelected(true);
			} else {
				text.setSelected(false);
			}
			if (position < colors.length) {
				text.setTextColor(this.colors[position]);
			}
		}
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
