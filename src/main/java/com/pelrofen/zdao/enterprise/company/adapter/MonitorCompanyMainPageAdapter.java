/*
 * Hands the list given at construction to BaseQuickAdapter and leaves each card's binding to
 * CompanyMonitorHolder.bindMessage.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrofen.zdao.enterprise.company.entity.CompanyMonitorMainMessage;
import com.pelrofen.zdao.enterprise.company.viewholder.CompanyMonitorHolder;

import java.util.List;

/**
 * The messages of the company monitoring main page, one card each, bound by
 * {@link CompanyMonitorHolder}.
 */
public class MonitorCompanyMainPageAdapter extends BaseQuickAdapter<CompanyMonitorMainMessage.MessageItem, CompanyMonitorHolder> {

    public MonitorCompanyMainPageAdapter(int layoutResId, List<CompanyMonitorMainMessage.MessageItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CompanyMonitorHolder helper, CompanyMonitorMainMessage.MessageItem item) {
        // The adapter keeps no state of its own, so any change to how a message card looks belongs
        // in bindMessage.
        helper.bindMessage(item);
    }
}
