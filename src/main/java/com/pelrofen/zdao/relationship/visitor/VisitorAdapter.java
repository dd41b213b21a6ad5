/*
 * Renders visitor rows through the multi-item adapter, where only item type 1 is mapped to a
 * layout and bound. convert looks up the row's predecessor and hands both to bindItem. bindItem
 * fills name, job line, time, badges, avatar, activity label and description, then asks the server
 * for that visitor's follow relation. bindTags draws tag chips into labelLayout, which bindItem
 * sets from the current row just before calling it, so bindTags must not run before a row is
 * bound.
 */
package com.pelrofen.zdao.relationship.visitor;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.UserApiClient;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class VisitorAdapter extends BaseMultiItemQuickAdapter<VisitorAdapter.VisitorMultiItem, BaseViewHolder> {
    /**
     * These view fields are overwritten on each bind, so they hold the views of the row bound
     * last, not of a fixed row.
     */
    private View acquaintanceView;
    private RoundBackgroundDrawable placeholder;
    private ImageView loadingView;
    private FlowLayoutPlus labelLayout;

    public VisitorAdapter(List<VisitorMultiItem> dataList) {
        super(dataList);
        addItemType(1, R.layout.item_visitor);
        // One shared drawable with 6 dp corners backs the loading image of every row.
        placeholder = new RoundBackgroundDrawable(CommonUtils.dp2px(6.0F));
    }

    public void attachFragment(Fragment fragment) {
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VisitorMultiItem item) {
        if (item.itemType == 1) {
            VisitorEntity.VisitorItem visitorItem = (VisitorEntity.VisitorItem) item.data;
            // indexOf scans the list using equals. It yields -1 for a missing item and 0 for the
            // first row, and both cases get no predecessor.
            int index = mData.indexOf(item);
            VisitorMultiItem beforeItem = null;
            if (index != 0 && index != -1) {
                beforeItem = mData.get(index - 1);
            }
            bindItem(baseViewHolder, visitorItem, beforeItem == null ? null
                    : (VisitorEntity.VisitorItem) beforeItem.data);
        }
    }

    /**
     * Pairs a type code with an untyped payload; for type 1 the payload must be a
     * VisitorEntity.VisitorItem, since convert casts it.
     */
    public static class VisitorMultiItem implements MultiItemEntity {
        public int itemType;
        public Object data;


        public VisitorMultiItem(int itemType, Object data) {
            this.itemType = itemType;
            this.data = data;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    private void bindItem(BaseViewHolder viewHolder, VisitorEntity.VisitorItem item, VisitorEntity.VisitorItem before) {
        // A null payload leaves the reused row showing whatever an earlier item put there.
        if (item == null) {
            return;
        }
        acquaintanceView = viewHolder.getView(R.id.acquaintance_view);
        TextView itemDimView = viewHolder.getView(R.id.item_dim);
        TextView itemSubfixView = viewHolder.getView(R.id.item_subfix);
        viewHolder.addOnClickListener(R.id.acquaintance_view);
        loadingView = viewHolder.getView(R.id.iv_loading);
        labelLayout = viewHolder.getView(R.id.fl_label);
        loadingView.setBackground(placeholder);
        bindTags(item);

        viewHolder.setText(R.id.item_name, CommonUtils.isEmpty(item.getName()) ? CommonUtils.getString(
                R.string.zhaodao_name) : item.getName());

        String position = item.getPosition();
        String companyName = item.getCompanyName();
        String time = item.getTimeStr();
        String cpId = item.getCpId();

        // Sent on every bind, so scrolling back to a row requests again. The result only updates
        // the item's relation field and does not redraw the row.
        UserApiClient.getInstance().loadRelation(cpId, 0, new DefaultCallback<PersonDataPartOne.Relation>() {
            @Override
            public void onSuccess(BaseEntity<PersonDataPartOne.Relation> relationBaseEntity) {
                super.onSuccess(relationBaseEntity);
                PersonDataPartOne.Relation relation = relationBaseEntity.getData();
                if (relation == null) {
                    return;
                }
                String status = relation.getFollowStatus();
                item.setRelation(status);
            }

        });

        // The separator shows only when both position and company are present; for example, a set
        // position with an empty company hides it.
        if (!CommonUtils.isEmpty(position) && !CommonUtils.isEmpty(companyName)) {
            viewHolder.setVisible(R.id.view_line, true);
        } else {
            viewHolder.setVisible(R.id.view_line, false);
        }
        viewHolder.setText(R.id.tv_position, position);
        viewHolder.setText(R.id.tv_company, companyName);
        viewHolder.setText(R.id.tv_time, time);

        RoundRectImageView avatar = viewHolder.getView(R.id.iv_avatar);
        ImageView vipImg = viewHolder.getView(R.id.icon_vip);
        ImageView authImg = viewHolder.getView(R.id.icon_auth);

        if (item.getAuthFlag() == 1) {
            authImg.setImageResource(R.drawable.ic_list_renzheng);
        } else {
            authImg.setImageResource(R.drawable.ic_weirenzheng_list);
        }
        vipImg.setVisibility(item.getVipFlag() == 1 ? View.VISIBLE : View.GONE);
        // With no avatar URL but a name, the name's first character is drawn as the avatar.
        // Otherwise the URL is loaded at size 46 with the default image as placeholder, which also
        // covers both being empty.
        if (CommonUtils.isEmpty(item.getAvatar()) && !CommonUtils.isEmpty(item.getName())) {
            avatar.setTextAvatar(item.getName().substring(0, 1), item.getName());
        } else {
            ImageLoader.loadImageResized(avatar.getContext(), item.getAvatar(), R.drawable.img_default_avatar_50,
                    avatar, 46);
        }

        String activeText = item.getLastActiveText();
        if (!CommonUtils.isEmpty(activeText)) {
            viewHolder.setText(R.id.tv_active, activeText);
            viewHolder.setVisible(R.id.tv_active, true);
            // Text equal to the online string gets one color and background pair; every other
            // non-empty text gets the other.
            if (CommonUtils.isEqual(CommonUtils.getString(R.string.online_status), activeText)) {
                viewHolder.setTextColor(R.id.tv_active, CommonUtils.getColor(R.color.color_27bba5));
                viewHolder.setBackgroundRes(R.id.tv_active, R.drawable.bg_rectangle_27bba5_2dp);
            } else {
                viewHolder.setTextColor(R.id.tv_active,
                        CommonUtils.getColor(R.color.color_4d87ee));
                viewHolder.setBackgroundRes(R.id.tv_active,
                        R.drawable.bg_rect_stroke_4d87ee_2dp);
            }

        } else {
            viewHolder.setVisible(R.id.tv_active, false);
        }

        String businessStatus = item.getBusiness();
        String visitRequest = item.getActionsStr();
        // Business text wins over the actions string and is wrapped in curly quotes, so business
        // Hiring shows as “Hiring”. With both empty the description is hidden.
        if (CommonUtils.isEmpty(businessStatus) && CommonUtils.isEmpty(visitRequest)) {
            viewHolder.setVisible(R.id.tv_description, false);
        } else {
            String descriptionText = !CommonUtils.isEmpty(businessStatus) ? "“" + businessStatus + "”" :
                    visitRequest;
            viewHolder.setText(R.id.tv_description, descriptionText);
            viewHolder.setVisible(R.id.tv_description, true);
        }
        viewHolder.addOnClickListener(R.id.iv_more);
    }

    /**
     * A null tag list hides the chip row; an empty list, or one holding only empty strings, shows
     * it with no chips.
     */
    public void bindTags(VisitorEntity.VisitorItem visitorEntity) {
        if (visitorEntity.getTags() == null) {
            labelLayout.setVisibility(View.GONE);
            return;
        }

        List<String> tagList = visitorEntity.getTags();
        labelLayout.setLineNum(1);
        labelLayout.setVisibility(View.VISIBLE);
        // Clearing first is needed because row views are reused, so chips from the previous item
        // would otherwise remain.
        labelLayout.removeAllViews();
        for (String tagStr : tagList) {
            if (TextUtils.isEmpty(tagStr)) {
                continue;
            }
            View tagInfoView = LayoutInflater.from(mContext).inflate(R.layout.view_info_tag,
                    null);
            TextView tagInfoTv = tagInfoView.findViewById(R.id.tv_info_tag);
            tagInfoTv.setMaxLines(1);
            tagInfoTv.setText(Html.fromHtml(CommonUtils.toColoredHtml(tagStr, mContext.getResources().getColor(R
                    .color.color_FF7700))));
            labelLayout.addView(tagInfoView);
        }
    }
}
