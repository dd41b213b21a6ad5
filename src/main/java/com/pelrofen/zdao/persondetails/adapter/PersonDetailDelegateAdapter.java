/*
 * Feeds a list of person-section adapters into a vlayout delegate adapter and passes person data
 * on to them. Replacing the list first unregisters the old adapters from the event bus. A single
 * updatePersonData call gives the same data object to every section and refreshes each one.
 */
package com.pelrofen.zdao.persondetails.adapter;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.socket.channel.entity.circle.GetDynamicData;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonDetailDelegateAdapter extends com.alibaba.android.vlayout.DelegateAdapter {
    private List<PersonBaseAdapter> adapters;

    public PersonDetailDelegateAdapter(VirtualLayoutManager layoutManager) {
        super(layoutManager);
    }

    public void unregisterAll() {
        if (!CommonUtils.isEmptyList(adapters)) {
            for (PersonBaseAdapter adapter : adapters) {
                adapter.unregisterBus();
            }
        }
    }

    public void setPersonAdapters(List<PersonBaseAdapter> adapters) {
        // This must run before the field is overwritten; otherwise the old adapters would stay
        // registered on the bus.
        unregisterAll();

        this.adapters = adapters;
        List<PersonBaseAdapter> data = adapters == null ? Collections.emptyList() : adapters;
        // The delegate gets its own copy of the list while the field keeps the caller's list for
        // later updates; null clears all sections.
        setAdapters(new ArrayList<>(data));
    }

    public void updatePersonData(PersonDataPartOne data) {
        // Calls made before setPersonAdapters are ignored.
        if (adapters == null) {
            return;
        }

        for (PersonBaseAdapter adapter : adapters) {
            adapter.setPersonData(data);
            // Each section is refreshed as soon as it gets the data, so its row count is
            // recomputed from the new data.
            adapter.notifyDataSetChanged();
        }
    }

    public void updateDynamicData(GetDynamicData getDynamicData) {
        if (adapters == null) {
            return;
        }

        for (PersonBaseAdapter adapter : adapters) {
        }
    }

}
