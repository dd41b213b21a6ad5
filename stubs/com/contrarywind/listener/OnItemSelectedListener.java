// Stand-in for the Android-PickerView WheelView library (com.contrarywind), which Maven Central does not serve.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
