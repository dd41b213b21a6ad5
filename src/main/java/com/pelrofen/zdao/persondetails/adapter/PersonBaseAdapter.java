/*
 * Holds the state that all person-detail section adapters share: an auto-collapse flag fixed at
 * construction and the current person data, which subclasses read when they bind. Each instance
 * registers itself on the default EventBus when it is built and must be released through
 * unregisterBus. Every section lays out as a plain vertical list.
 */
package com.pelrofen.zdao.persondetails.adapter;

import com.pelrofen.zdao.home.main.adapter.HeaderFooterAdapter;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;

import org.greenrobot.eventbus.EventBus;

public abstract class PersonBaseAdapter extends HeaderFooterAdapter {
    private boolean enabled;
    private PersonDataPartOne personData;

    public PersonBaseAdapter(boolean enabled) {
        this.enabled = enabled;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            // registration failures are ignored
        }
    }

    public final boolean isAutoCollapse() {
        return enabled;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new com.alibaba.android.vlayout.layout.LinearLayoutHelper();
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }


    public PersonDataPartOne getPersonData() {
        return personData;
    }

    /**
     * Only stores the reference; refreshing the views is left to the caller or to an override.
     */
    public void setPersonData(PersonDataPartOne data) {
        this.personData = data;
    }
}
