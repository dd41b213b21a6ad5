// Stand-in for the Android-PickerView WheelView library (com.contrarywind), which Maven Central does not serve.
package com.contrarywind.adapter;

/**
 * The items a wheel shows.
 */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
