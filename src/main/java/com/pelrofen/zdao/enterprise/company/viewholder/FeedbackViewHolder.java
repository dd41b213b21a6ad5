/*
 * Puts a single feedback link in a row. Each click reads the login state at that moment: a
 * logged-out user is sent to login, and a logged-in user gets the feedback screen.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyContactAdapter2;
import com.pelrofen.zdao.util.LogUploader;

public class FeedbackViewHolder extends RecyclerView.ViewHolder {


    public FeedbackViewHolder(final View itemView, CompanyContactAdapter2
            companyContactAdapter, String companyId) {
        super(itemView);
        TextView feedbackView = itemView.findViewById(R.id.tv_feedback);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    AccountManager2.getInstance().login(itemView.getContext());
                    // Stops after starting login, so the user must tap again once logged in to
                    // reach feedback.
                    return;
                }
                LogUploader.openFeedback(itemView.getContext());
            }
        });
    }
}
