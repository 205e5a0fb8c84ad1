package com.mivevel.handdrivercoach.view.wheeldate;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    
    /**
     * getItemsCount 
     *
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Returns view for wheel item
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item view
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Returns the view used for empty wheel positions
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the empty item view
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
 
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the observer to register
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter.
     *
     * @param observer the observer to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);

	

}
