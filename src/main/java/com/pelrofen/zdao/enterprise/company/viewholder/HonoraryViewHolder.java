/*
 * Shows up to three company honours in three fixed slots of the layout, bound right away in the
 * constructor from the list it receives. Each HonoraryItem fills one slot with a title and its
 * first picture and makes the slot visible. After layout it sizes the image to 108:81. A tap opens
 * the picture full-screen with a shared-element transition and logs the company id.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.enterprise.company.entity.CompanyHonoraryInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.TransferPhotoActivity;
import com.pelrofen.zdao.util.CommonUtil;

import java.util.List;

public class HonoraryViewHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    private List<CompanyHonoraryInfo.CompanyHonoraryEntity> honoraryList;
    private String companyId;

    public HonoraryViewHolder(Activity activity, View itemView, List<CompanyHonoraryInfo.CompanyHonoraryEntity> honoraryList, String companyId) {
        super(itemView);
        this.activity = activity;
        this.honoraryList = honoraryList;
        this.companyId = companyId;
        bindHonoraries();
    }

    public void bindHonoraries() {
        if (CommonUtil.isEmptyList(honoraryList)) {
            return;
        }
        // Entries beyond the third are ignored. For example, 5 entries fill slots 1 to 3, while 2
        // entries leave slot 3 as the layout declares it.
        int size = Math.min(3, honoraryList.size());
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                new HonoraryItem(itemView.findViewById(R.id.company_honorary_1), honoraryList.get(i));
            } else if (i == 1) {
                new HonoraryItem(itemView.findViewById(R.id.company_honorary_2), honoraryList.get(i));
            } else {
                new HonoraryItem(itemView.findViewById(R.id.company_honorary_3), honoraryList.get(i));
            }
        }
    }


    /**
     * An inner class, so it uses the outer holder's itemView, activity and companyId.
     */
    public class HonoraryItem {
        private CompanyHonoraryInfo.CompanyHonoraryEntity entity;
        private ImageView imageView;
        private TextView titleView;

        public HonoraryItem(View view, CompanyHonoraryInfo.CompanyHonoraryEntity entity) {
            this.entity = entity;
            imageView = view.findViewById(R.id.honorary_img);
            titleView = view.findViewById(R.id.honorary_title);
            // Posted so that it runs after layout, when getWidth() is known. For example, a width
            // of 216 gives a height of 216 * 81 / 108 = 162.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    // keep the image at a 108:81 aspect ratio
                    int contentWidth = imageView.getWidth();
                    // Integer division truncates, so widths that are not multiples of 4 round the
                    // height down.
                    int contentHeight = contentWidth * 81 / 108;
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    ((LinearLayout.LayoutParams) params).height = contentHeight;
                    ((LinearLayout.LayoutParams) params).width = contentWidth;
                    imageView.setLayoutParams(params);
                }
            });
            bind();
            // A slot becomes visible only when an item is created for it, and this happens even
            // when the entity is null.
            view.setVisibility(View.VISIBLE);
        }


        public void bind() {
            // With a null entity the slot is shown without a title, an image or a click action.
            if (entity == null) return;
            titleView.setText(!TextUtils.isEmpty(entity.getName()) ? entity.getName() : "");
            // Uses only the first picture, or null when the array is empty, so the tap below does
            // nothing.
            String imageUrl = CommonUtil.isEmptyArray(entity.getPicUrls()) ? null :
                    entity.getPicUrls()[0];
            ImageLoader.loadImage(itemView.getContext(),
                    CommonUtil.normalizeUrl(imageUrl),
                    R.color.color_E5_E5_E5, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged before the validity checks, so taps with no image or a finishing
                    // activity are still recorded.
                    LogAgent.action("company_detail", "企业主页_荣誉资质_详情",
                            LogAgent.json().add("company_id", companyId).get());
                    if (CommonUtil.isActivityInvalid(activity) || TextUtils.isEmpty(imageUrl)) {
                        return;
                    }
                    // The transition name must match the one passed to
                    // makeSceneTransitionAnimation for the shared-element animation to pair the
                    // views.
                    imageView.setTransitionName("head_icon");
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                            imageView, "head_icon").toBundle();
                    TransferPhotoActivity.launch(activity,
                            CommonUtil.normalizeUrl(imageUrl),
                            bundle);
                }
            });
        }
    }
}
