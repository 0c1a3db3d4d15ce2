/*
 * Turns a list of sticker packs into rows, each with a name and an image loaded through
 * ImageLoader. The row at selectedPosition gets a four-sided border. Appending or wholly replacing
 * items triggers a redraw, but changing the selection alone does not.
 */
package com.zenbedor.ui.piclibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.base.bean.StickerPack;
import com.zenbedor.imageking.R;
import com.zenbedor.ui.waterfall.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class TopCatAdapter extends BaseAdapter {
	ImageLoader imageLoader;

	public TopCatAdapter(Context context) {
		imageLoader = new ImageLoader(context, 200, 200);
		imageLoader.setLoadingImage(R.drawable.imageloading);
	}

	int selectedPosition = 0;
	/**
	 * Does not call notifyDataSetChanged, so the new border shows only after the caller triggers a
	 * redraw.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StickerPack item = items.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.infos_list_top_cat, null);
			// The holder caches only the image view, so the name view is looked up on every call.
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.top_cat_img);
			convertView.setTag(holder);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.top_cat_name);
		tv.setText(item.name);
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		imageLoader.loadImage(item.imageUrl, item.imageKey,holder.image);
		View borderTop = convertView.findViewById(R.id.top_cat_sel_border_top);
		View borderBottom = convertView.findViewById(R.id.top_cat_sel_border_bottom);
		View borderLeft = convertView.findViewById(R.id.top_cat_sel_border_left);
		View borderRight = convertView.findViewById(R.id.top_cat_sel_border_right);
		if(selectedPosition==position){
			borderTop.setVisibility(View.VISIBLE);
			borderBottom.setVisibility(View.VISIBLE);
			borderLeft.setVisibility(View.VISIBLE);
			borderRight.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the borders taking up layout space, so selected and
			// unselected rows are laid out alike.
			borderTop.setVisibility(View.INVISIBLE);
			borderBottom.setVisibility(View.INVISIBLE);
			borderLeft.setVisibility(View.INVISIBLE);
			borderRight.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	/**
	 * A linked list, so get(position) in getView and getItem walks the list, taking time that
	 * grows with the position.
	 */
	LinkedList<StickerPack> items = new LinkedList<StickerPack>();
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void addItems(List<StickerPack> packs){
		this.items.addAll(packs);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clears before adding, so the adapter then holds exactly the new packs in their given order.
	 */
	public void replaceItems(List<StickerPack> packs){
		this.items.clear();
		this.items.addAll(packs);
		this.notifyDataSetChanged();
	}
	
	class ViewHolder{
		ImageView image;
	}
}
