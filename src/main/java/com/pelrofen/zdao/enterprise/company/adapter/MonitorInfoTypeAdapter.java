/*
 * Lists the monitoring message types with a switch each. A flip sets the type's switch status to 1
 * or 0 in place and calls the listener with no arguments, so the listener has to read the whole
 * list to learn the new settings.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.MonitorSettingEntity;

/**
 * The kinds of monitoring message the user can turn on or off; a change is stored on the type and
 * reported to the listener, which saves the hidden types.
 */
public class MonitorInfoTypeAdapter extends BaseQuickAdapter<MonitorSettingEntity.MonitorMsgType, BaseViewHolder> {
    private OnChangeListener listener;

    public interface OnChangeListener {
        void onChanged();
    }

    public MonitorInfoTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MonitorSettingEntity.MonitorMsgType item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_title, item.getValue());
        SwitchCompat switchView = helper.getView(R.id.switch_info_type);
        // Cleared before setChecked so restoring a recycled switch does not count as a user change
        // and trigger the listener.
        switchView.setOnCheckedChangeListener(null);
        // Only status 1 shows as on; 0 or any other value shows as off.
        switchView.setChecked(item.getSwitchStatus() == 1);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSwitchStatus(isChecked ? 1 : 0);
                if (listener != null) {
                    listener.onChanged();
                }
            }
        });
    }
}
