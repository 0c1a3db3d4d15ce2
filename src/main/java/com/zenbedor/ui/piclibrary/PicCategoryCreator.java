/*
 * Rebuilds PicTabFragment.PicCategory objects from a parcel through their Parcel constructor and
 * makes typed arrays for them, serving as PicCategory.CREATOR.
 */
package com.zenbedor.ui.piclibrary;

import android.os.Parcel;
import android.os.Parcelable;

class PicCategoryCreator implements Parcelable.Creator {

	public PicTabFragment.PicCategory[] createCategoryArray(int size) {
		return new PicTabFragment.PicCategory[size];
	}

	public PicTabFragment.PicCategory createCategory(Parcel source) {
		return new PicTabFragment.PicCategory(source);
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return this.createCategory(source);
	}

	@Override
	public Object[] newArray(int size) {
		return this.createCategoryArray(size);
	}
}
