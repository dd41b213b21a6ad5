// Stand-in for the Android-PickerView WheelView library (com.contrarywind), which Maven Central does not serve.
package com.contrarywind.interfaces;

/**
 * An item that gives the wheel its own display text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
