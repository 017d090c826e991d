package com.cn.xm.yunluhealth.widget.wheel;

/** Items shown by a WheelView. */
public interface WheelAdapter {
    int getItemsCount();

    /** The text of the item at index (0 .. getItemsCount()-1). */
    String getItem(int index);

    /** The most characters an item has, used to size the wheel. */
    int getMaximumLength();
}
