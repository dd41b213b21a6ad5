/*
 * Lists the monitoring dimensions with a switch each. A flip writes 1 or 0 into the Dimen's switch
 * status in place, then passes the row position and new state to the listener set through
 * setListener.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.MoniterDimenEntity;

/**
 * The monitoring dimensions, one switch each; turning a switch updates the dimension and tells the
 * listener.
 */
public class MonitorDimenAdapter extends BaseQuickAdapter<MoniterDimenEntity.Dimen, BaseViewHolder> {
    /**
     * Optional; while null, flips still update the items but nothing else is told.
     */
    private OnSwitchChangeListener listener;

    public interface OnSwitchChangeListener {
        void onSwitchChanged(int pos, boolean isOpen);
    }

    public MonitorDimenAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MoniterDimenEntity.Dimen item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_title, item.getValue());
        SwitchCompat switchView = helper.getView(R.id.switch_dimen);
        // Detached before setChecked; otherwise restoring a recycled switch to this item's state
        // would fire the previous item's listener and write into that item.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(item.isSwitchOpen());
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSwitchStatus(isChecked ? 1 : 0);
                if (listener != null) {
                    // Read at flip time so the position is current after rows move; it can be
                    // NO_POSITION (-1) while the adapter has pending changes or the row was
                    // removed.
                    listener.onSwitchChanged(helper.getAdapterPosition(), isChecked);
                }
            }
        });
    }
}
