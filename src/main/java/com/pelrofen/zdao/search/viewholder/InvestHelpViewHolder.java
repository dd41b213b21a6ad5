/*
 * A static help row. Its question icon opens a dialog with the investment description and a single
 * acknowledge button.
 */
package com.pelrofen.zdao.search.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.dialog.AlertDialogHelper;

public class InvestHelpViewHolder extends RecyclerView.ViewHolder {
    public InvestHelpViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.icon_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogHelper dialogHelper = new AlertDialogHelper(v.getContext());
                dialogHelper.setTitle(R.string.description);
                dialogHelper.setMessage(R.string.investment_vip_description);
                // The single-button callback is empty, so tapping it triggers no extra action from
                // this holder.
                dialogHelper.setSingleButton(R.string.i_got_it, new AlertDialogHelper.SingleButtonListener() {
                    @Override
                    public void onSingleClick() {

                    }
                });
                dialogHelper.show();
            }
        });
    }
}
