/*
 * A row view for one work entry, built on the same experience layout as the education row. Company
 * goes in the title slot, department in the job slot and job title in the major slot, followed by
 * the time. A description, when present, is shown in a collapsible text limited to two lines. A
 * tap opens EditCompanyActivity with the entry as "EXTRA_EDIT_WORK_INFO"; with a null entry only
 * the empty layout is inflated and no listener is set.
 */
package com.pelrofen.zdao.account.experience;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.EditCompanyActivity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.CollapsibleTextView;

public class WorkItemView extends LinearLayout {
    private UserAllDataEntity.WorkInfo workInfo;
    private Context context;

    public WorkItemView(Context context, UserAllDataEntity.WorkInfo workInfo) {
        super(context);
        this.context = context;
        this.workInfo = workInfo;
        bindView();
    }

    private void bindView() {
        // Inflating into this view must happen before any findViewById call, because the lookups
        // search the children it attaches.
        inflate(context, R.layout.item_experience_container, this);

        if (workInfo == null) {
            return;
        }

        TextView title = findViewById(R.id.title);
        TextView job = findViewById(R.id.job);
        View divider = findViewById(R.id.divider);
        TextView major = findViewById(R.id.major);
        TextView experienceTime = findViewById(R.id.experience_time);

        // An empty company name becomes a single space, while department and title fall back to
        // "".
        title.setText(TextUtils.isEmpty(workInfo.getCompany()) ? " " : workInfo.getCompany());
        job.setText(TextUtils.isEmpty(workInfo.getDepartment()) ? "" : workInfo.getDepartment());
        major.setText(TextUtils.isEmpty(workInfo.getTitle()) ? "" : workInfo.getTitle());
        // The divider shows only when both department and title are non-empty; for example, a
        // title with no department hides it.
        if (TextUtils.isEmpty(workInfo.getDepartment()) || TextUtils.isEmpty(workInfo.getTitle())) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }

        experienceTime.setText(TextUtils.isEmpty(workInfo.getFormatTime()) ? " " : workInfo.getFormatTime());

        CollapsibleTextView collapsibleTextView = findViewById(R.id.experience_content);
        // The end string comes from the expand string resource and is set before the visibility
        // check, so it is applied even when the view is then hidden.
        collapsibleTextView.setEndString(CommonUtils.getResourceString(R.string.expand), true);
        // An empty or null description hides the collapsible view entirely; otherwise it is capped
        // at two lines and given the description text.
        if (TextUtils.isEmpty(workInfo.getDescription())) {
            collapsibleTextView.setVisibility(View.GONE);
        } else {
            collapsibleTextView.setVisibility(View.VISIBLE);
            collapsibleTextView.setMaxLines(2);
            collapsibleTextView.setCollapsedText(workInfo.getDescription());
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditCompanyActivity.class);
                // The editor receives the entry object captured at construction.
                intent.putExtra("EXTRA_EDIT_WORK_INFO", workInfo);
                context.startActivity(intent);
            }
        });

    }
}
