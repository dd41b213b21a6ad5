/*
 * Keeps one process-wide list of selected filter names in static fields, so every subclass
 * instance shares it. Popup subclasses change it with setSelectedName, query it with containsName
 * and reset it with clearAll.
 */
package com.pelrofen.zdao.enterprise.company.view;

import android.text.TextUtils;
import android.view.View;

import com.pelrofen.zdao.view.DimPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表筛选状态
 */

public abstract class CompanyFilterState extends DimPopupWindow implements View.OnClickListener {


    private static List<String> selectedNames = new ArrayList<>();
    private static List<String> pendingNames = new ArrayList<>();

    protected CompanyFilterState() {
        super(null);
    }

    public static boolean containsName(String name) {
        boolean keep = false;
        // TextUtils.equals treats two nulls as equal, so a selected null name matches a null
        // query.
        for (String selectedName : selectedNames) {
            if (TextUtils.equals(selectedName, name)) {
                keep = true;
                break;
            }
        }
        return keep;
    }

    public static void clearAll() {
        if (null != selectedNames) {
            selectedNames.clear();
        }
        if (null != pendingNames) {
            pendingNames.clear();
        }
    }

    /**
     * Adding skips a name that is already present, so the list never holds duplicates. Deselecting
     * a name that is not in the list leaves the list unchanged.
     */
    public static void setSelectedName(boolean selected, String name) {
        if (selected) {
            if (!selectedNames.contains(name)) {
                selectedNames.add(name);
            }
        } else {
            selectedNames.remove(name);
        }
    }
}
