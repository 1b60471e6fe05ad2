/*
 * Gives WheelView one TextView per item: getItem reuses a TextView passed in or makes a new one,
 * and fills it with the text that subclasses return from getItemText.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters: by default each item is a TextView showing getItemText(index).
 * Subclasses that draw their own items (LotteryAdapter) override getItem.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** Item resource meaning "a plain TextView item", the only kind this SDK uses. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
	}

	/**
	 * WheelView asks only for indexes from 0 to the item count minus 1.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// WheelView passes null, so each item it draws gets a new TextView once, and the wheel
		// keeps that view.
		TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		CharSequence text = getItemText(index);
		// A null text shows as empty.
		textView.setText(text == null ? "" : text);
		return textView;
	}

	/** The wheel draws nothing where there is no item, so there is no empty item view. */
	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	/** The items are fixed once the adapter is made, so there is never a change to report. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
