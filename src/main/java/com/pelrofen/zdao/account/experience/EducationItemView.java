/*
 * A row view for one education entry. The constructor inflates the shared experience layout into
 * this view, then fills in the school, degree label, major and time. A tap opens EditEduActivity
 * with the entry as the extra "EXTRA_EDIT_EDU_INFO". With a null entry the layout is still
 * inflated but left unfilled, and no click listener is set.
 */
package com.pelrofen.zdao.account.experience;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.activity.EditEduActivity;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.UserAllDataEntity;
import com.pelrofen.zdao.persondetails.entity.EduDegreeKt;

public class EducationItemView extends LinearLayout {
    private UserAllDataEntity.EducationInfo education;
    private Context context;

    public EducationItemView(Context context, UserAllDataEntity.EducationInfo education) {
        super(context);
        this.context = context;
        this.education = education;
        bindView();
    }

    private void bindView() {
        // Passing this as the root attaches the layout's children to this view, which is why the
        // findViewById calls below can find them; the inflate must come before those lookups.
        inflate(context, R.layout.item_experience_container, this);

        if (education == null) {
            return;
        }

        TextView title = findViewById(R.id.title);
        TextView job = findViewById(R.id.job);
        View divider = findViewById(R.id.divider);
        TextView major = findViewById(R.id.major);
        TextView experienceTime = findViewById(R.id.experience_time);

        // An empty school name becomes a single space, while the degree and major below fall back
        // to "".
        title.setText(TextUtils.isEmpty(education.getAcademy()) ? " " : education.getAcademy());
        // The stored degree mark is mapped through EduDegreeKt to a display label, and that label
        // fills the job slot.
        String degreeName = EduDegreeKt.getEduDegreeByMark(education.getDegree()).getLabel();
        job.setText(TextUtils.isEmpty(degreeName)? "" : degreeName);
        major.setText(TextUtils.isEmpty(education.getMajor()) ? "" : education.getMajor());
        // The divider between degree and major shows only when both are present; a degree label
        // with an empty major hides it.
        if (TextUtils.isEmpty(degreeName) || TextUtils.isEmpty(education.getMajor())) {
            divider.setVisibility(GONE);
        } else {
            divider.setVisibility(VISIBLE);
        }

        experienceTime.setText(TextUtils.isEmpty(education.getFormatTime()) ? " " : education.getFormatTime());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditEduActivity.class);
                // The extra is the same entry object captured in the constructor, so the editor
                // receives whatever the row was built with.
                intent.putExtra("EXTRA_EDIT_EDU_INFO", education);
                context.startActivity(intent);
            }
        });

    }
}
