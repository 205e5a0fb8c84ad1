package com.mivevel.handdrivercoach.view.wheeldate;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	/**
	 * getItemsCount 
     *
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Returns wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);

  

    /**
     * Returns the max value length.
     *
     * @return the max length of values
     */
    public int getMaximumLength();

}
