/*
 * Stand-in for Android-PickerView 4's IPickerViewData (not served): the text a picker row shows.
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
