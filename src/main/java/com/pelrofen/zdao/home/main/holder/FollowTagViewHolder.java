/*
 * Binds one tag row: it shows the tag, or a default limit message when the tag is empty, and on
 * tap opens the VIP pay dialog with the shown text. When the dialog's callback reports true and
 * the host is a FocusAreaActivity, that activity reloads its data.
 */
package com.pelrofen.zdao.home.main.holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.home.main.activity.FocusAreaActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager;

/**
 * 描述 关注的领域holder<br/>
 */
public class FollowTagViewHolder extends RecyclerView.ViewHolder {
    public FollowTagViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(String tag) {
        final TextView textView = itemView.findViewById(R.id.tv_title);
        textView.setText(CommonUtils.isEmpty(tag) ? CommonUtils.getString(R.string.vip_limit_new_company) : tag);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Activity activity = CommonUtils.getActivity(itemView.getContext());
                // Stops when no usable Activity hosts the row, because the dialog needs one.
                if (CommonUtils.isActivityInvalid(activity)) {
                    return;
                }
                // Passes the text currently displayed, so an empty tag gives the default message
                // as the dialog's text.
                BuyVipDialogManager.showPayDialog(activity, textView.getText().toString(), "follow_tag_new_company_list", "daily_comnewcompany_limit_show", new ResultCallback2<Boolean>() {
                    @Override
                    public void onResult(Boolean bResult) {
                        // Checks for null before unboxing so a null result does not throw, and
                        // only TRUE triggers the reload.
                        if (bResult != null && bResult) {
                            if (activity instanceof FocusAreaActivity) {
                                ((FocusAreaActivity) activity).loadData();
                            }
                        }
                    }
                });
            }
        });
    }
}
