/*
 * Shows up to three of a person's photos in a fixed row of three image views, sizes each as a
 * square sharing the screen width, and opens a full preview on tap. bindPhotos first hides every
 * slot. Then, for the first min(3, size) URLs, it shows the slot, defers the square resize, loads
 * the image and sets a click listener that opens PhotoPreviewActivity at that index with the whole
 * list.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.im.msgdetail.activity.PhotoPreviewActivity;
import com.pelrofen.zdao.util.CommonUtil;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class PersonPhotoHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    /**
     * Exactly three slots, filled in the constructor; hideAllPhotos and bindPhotos expect all
     * three ids in the layout.
     */
    private RoundRectImageView[] photoViews = new RoundRectImageView[3];
    private List<String> photoUrls;

    public PersonPhotoHolder(Activity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        findPhotoViews();
    }

    private void findPhotoViews() {
        photoViews[0] = itemView.findViewById(R.id.person_show_1);
        photoViews[1] = itemView.findViewById(R.id.person_show_2);
        photoViews[2] = itemView.findViewById(R.id.person_show_3);
    }

    private void hideAllPhotos() {
        for (RoundRectImageView photo : photoViews) {
            photo.setVisibility(View.GONE);
        }
    }

    public void bindPhotos(final List<String> photoUrls) {
        this.photoUrls = photoUrls;
        hideAllPhotos();

        // A null or empty list leaves all three slots hidden.
        if (CommonUtil.isEmptyList(this.photoUrls)) {
            return;
        }

        // With 5 URLs, only the first 3 are shown, but a tap still passes all 5 to the preview.
        int photosCount = Math.min(3, photoUrls.size());
        for (int i=0; i<photosCount; i++) {
            final int index = i;
            final RoundRectImageView imageView = photoViews[i];
            imageView.setVisibility(View.VISIBLE);

            // Deferred with post so the view's layout params are available. For example, a 1080px
            // screen with 50dp = 150px gives (1080 - 150) / 3 = 310px per side. The cast requires
            // a LinearLayout parent.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    int size = (CommonUtil.getScreenWidth() - CommonUtil.dp2px(50)) / 3;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) photoViews[index].getLayoutParams();
                    lp.height = size;
                    lp.width = size;
                    photoViews[index].setLayoutParams(lp);
                }
            });

            ImageLoader.loadImageOriginal(itemView.getContext(), CommonUtil.getImageUrl(photoUrls.get(i)),
                    R.color.color_E5_E5_E5, photoViews[i]);

            photoViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtil.isActivityFinished(activity)) {
                        return;
                    }
                    // Reads the field at click time, so the list from the most recent bindPhotos
                    // is the one previewed.
                    String photoUrl = PersonPhotoHolder.this.photoUrls.get(index);
                    if (!TextUtils.isEmpty(photoUrl) && itemView.getContext() instanceof Activity) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("EXTRA_SHOW_DELETE_VIEW", false);

                        // Copies into an ArrayList because that is the list type
                        // PhotoPreviewActivity.start takes.
                        ArrayList<String> photoList = new ArrayList<>(PersonPhotoHolder.this.photoUrls);
                        PhotoPreviewActivity.start((Activity) itemView.getContext(), extras, index, photoList);
                    }
                }
            });
        }
    }
}
