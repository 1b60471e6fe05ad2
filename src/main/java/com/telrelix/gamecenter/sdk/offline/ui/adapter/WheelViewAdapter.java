/*
 * Contract for supplying a wheel picker with an item count, a view per index or an empty
 * placeholder (each may reuse convertView), and data-change observers.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    
	public int getItemsCount();
   
    public View getItem(int index, View convertView, ViewGroup parent);
   
    public View getEmptyItem(View convertView, ViewGroup parent);
   
    public void registerDataSetObserver(DataSetObserver observer);
    
    public void unregisterDataSetObserver(DataSetObserver observer);

}
