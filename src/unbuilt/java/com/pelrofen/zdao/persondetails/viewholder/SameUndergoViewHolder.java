/*
 * Builds a list row that shows what the viewer shares with a profile's person: tags for shared
 * background and avatars of mutual friends. The constructor makes a SameUndergoViewModel, attaches
 * it to the binding and picks a branch once. On the user's own profile only the edit button gets a
 * listener. For anyone else it adds the tags, starts the mutual-friend request and either shows
 * the row or collapses it to zero size. The request calls inflateImage on this holder when avatars
 * arrive, and bindData later changes only the bottom margin of a row that is visible.
 */
package com.pelrofen.zdao.persondetails.viewholder;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.persondetails.SameUndergoBinding;
import com.pelrofen.zdao.persondetails.entity.PersonDetailAdapterItem;
import com.pelrofen.zdao.persondetails.entity.PersonDetailEntity;
import com.pelrofen.zdao.persondetails.viewmodel.SameUndergoViewModel;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.ImageLoadHelper;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class SameUndergoViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, ItemViewHolder {
    private SameUndergoBinding mBinding;
    /**
     * Kept so onClick can build the common-friends URL from this person's cp_id after
     * construction.
     */
    private PersonDetailEntity entity;

    public SameUndergoViewHolder(SameUndergoBinding sameUndergoBinding, PersonDetailEntity personDetailEntity) {
        super(sameUndergoBinding.getRoot());
        entity = personDetailEntity;
        mBinding = sameUndergoBinding;
        // Each holder gets its own view model, so the state bound here belongs to this row only.
        SameUndergoViewModel viewModel = new SameUndergoViewModel();
        viewModel.personDetailInfo.set(personDetailEntity);
        viewModel.isCurrentUser.set(personDetailEntity.isCurrentUser());
        sameUndergoBinding.setViewModel(viewModel);
        // isCurrentUser was set just above, so this tests the entity's own flag; the own-profile
        // branch adds no tags, makes no request and leaves visibility as inflated.
        if (viewModel.isCurrentUser.get()) {
            sameUndergoBinding.btnEdit.setOnClickListener(this);
        } else {
            sameUndergoBinding.mutualFriendContainer.setOnClickListener(this);
            // The first count comes from the entity; inflateImage later overwrites this text with
            // the server's total_num if avatars arrive.
            sameUndergoBinding.tvMutualFriend.setText(Html.fromHtml(itemView.getContext()
                    .getString(R.string.zd_2_4_0_mutual_friend, personDetailEntity.mutual_friend_num)));
            // The row is shown when there is any shared point or a nonzero mutual count, e.g.
            // count 0 with no shared point hides it, while count 3 with no shared point still
            // shows it.
            if (personDetailEntity.hasSamePoint() || personDetailEntity.mutual_friend_num != 0) {
                inflateChild(personDetailEntity);
                // Passing this holder lets the asynchronous response land in inflateImage on this
                // row.
                viewModel.loadMutualFriend(personDetailEntity.cp_id, this);
                itemView.setVisibility(View.VISIBLE);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                itemView.setVisibility(View.GONE);
                // Zero-size layout params go with GONE so the hidden row takes no space in the
                // list.
                itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the edit button and the mutual-friend container are given this listener, so any
        // other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.mutual_friend_container:
                LogAgent.action("account_main", "click_profile_go_common_friends");// 进入共同好友页面
                CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getCommonFriendsUrl(entity.cp_id));
                break;
            case R.id.btn_edit:
                LogAgent.action("profile", "click_profile_go_edit");
                CommonUtils.openUrl(itemView.getContext(), ApiConfig.ApiUrls.getEditProfileUrl(false));
                break;
            default:
                break;
        }
    }

    @Override
    public void bindData(PersonDetailAdapterItem personDetailAdapterItem, boolean isLastGroup,
                         PersonDetailEntity entity) {
        // Hidden rows are skipped so their 0x0 params from the constructor are not replaced.
        if (itemView.getVisibility() == View.VISIBLE) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Without existing params a fresh match-parent by wrap-content set is used, so the
            // margin below has something to live on.
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            boolean isChanged;
            // The last group gets a 50dp bottom margin and every other group 10dp.
            if (isLastGroup) {
                int height = CommonUtils.dp2px(50);
                isChanged = layoutParams.bottomMargin != height;
                layoutParams.bottomMargin = height;
            } else {
                int height = CommonUtils.dp2px(10);
                isChanged = layoutParams.bottomMargin != height;
                layoutParams.bottomMargin = height;
            }
            // setLayoutParams is called only when the margin really changed, which avoids a new
            // layout pass on every bind.
            if (isChanged) {
                itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A null or empty list does nothing; size is the total shown in the text and may be larger
     * than the number of URLs.
     */
    public void inflateImage(List<String> url, int size) {
        if (!CommonUtils.isEmpty(url)) {
            mBinding.mutualFriendContainer.setVisibility(View.VISIBLE);
            mBinding.tvMutualFriend.setText(Html.fromHtml(itemView.getContext()
                    .getString(R.string.zd_2_4_0_mutual_friend, size)));
            // Walking backwards and inserting each view at index 0 keeps the list order ahead of
            // the container's existing children, e.g. [a, b, c] inserts c, then b, then a, giving
            // a, b, c, then the rest.
            for (int index = url.size() - 1; index >= 0; index--) {
                mBinding.mutualFriendContainer.addView(generateImageView(url.get(index)), 0);
            }
        }
    }

    /**
     * Each flag adds a tag only when it equals "1"; null or any other value is skipped, and tags
     * are added in this fixed order.
     */
    private void inflateChild(PersonDetailEntity personDetailEntity) {
        if ("1".equals(personDetailEntity.is_same_colleague)) {
            mBinding.flowLayout.addView(generateFlowChild(R.string.same_college));
        }
        if ("1".equals(personDetailEntity.is_former_colleague)) {
            mBinding.flowLayout.addView(generateFlowChild(R.string.former_college));
        }
        if ("1".equals(personDetailEntity.is_same_school)) {
            mBinding.flowLayout.addView(generateFlowChild(R.string.same_school));
        }
        if ("1".equals(personDetailEntity.is_same_industry)) {
            mBinding.flowLayout.addView(generateFlowChild(R.string.same_industry));
        }
        if ("1".equals(personDetailEntity.is_same_hometowncity)) {
            mBinding.flowLayout.addView(generateFlowChild(R.string.same_hometown));
        }
        if ("1".equals(personDetailEntity.is_same_towncity)) {
            mBinding.flowLayout.addView(generateFlowChild(R.string.same_city));
        }

    }

    private View generateFlowChild(@StringRes int id) {
        TextView textView = new TextView(itemView.getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(itemView.getResources().getColor(R.color.color_333333));
        textView.setBackgroundResource(R.drawable.shape_rect_f5f5f5_e9e9e9);
        textView.setTextSize(12);
        textView.setText(id);
        // These margin params replace the plain ones set earlier; the 10dp right margin spaces
        // neighbouring tags.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = CommonUtils.dp2px(10f);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Makes a 24dp circular avatar with a 5dp right margin, showing the default avatar until the
     * URL loads.
     */
    private ImageView generateImageView(String url) {
        RoundRectImageView imageView = new RoundRectImageView(itemView.getContext());
        imageView.setOval(true);
        int size = CommonUtils.dp2px(24);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.rightMargin = CommonUtils.dp2px(itemView.getContext(), 5);
        imageView.setLayoutParams(layoutParams);
        ImageLoadHelper.load(imageView, url, itemView.getResources().getDrawable(R.drawable.default_avatar));
        return imageView;
    }
}
