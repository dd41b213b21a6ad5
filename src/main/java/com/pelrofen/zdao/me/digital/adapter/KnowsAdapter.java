/*
 * Shows search results as either company rows or job rows, with search-hit markup turned into red
 * text. The constructor registers only one layout, for the list type it is given, so a list holds
 * one kind of item. `convert` sends each row to `bindCompany` or `bindJob`; both fill text, logos
 * and tags and register child click ids for the host to handle. Tags are inflated from a shared
 * simple tag layout.
 */
package com.pelrofen.zdao.me.digital.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.SearchJob;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.me.digital.entities.KnowsCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayout;

import java.util.List;

public class KnowsAdapter extends BaseMultiItemQuickAdapter<KnowsAdapter.KnowsItem, BaseViewHolder> {
    /**
     * Type 1 registers only the company layout and type 2 only the job layout; any other value
     * registers no layout at all.
     */
    public KnowsAdapter(List<KnowsItem> data, int type) {
        super(data);
        if (type == 1) {
            addItemType(1, R.layout.item_knows_company);
        } else if (type == 2) {
            addItemType(2, R.layout.item_knows_jobs);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, KnowsItem item) {
        switch (item.itemType) {
            case 1:
                KnowsCompanyEntity.CompanyItem companyItem = (KnowsCompanyEntity.CompanyItem) item.data;
                // The previous item is found by object identity; index 0 or -1 gives null. It is
                // passed on but does not change how the current row is bound.
                int position = mData.indexOf(item);
                KnowsCompanyEntity.CompanyItem preItem = null;
                if (position != 0 && position != -1) {
                    preItem = (KnowsCompanyEntity.CompanyItem) mData.get(position - 1).data;
                }
                bindCompany(helper, companyItem, preItem);
                break;
            case 2:
                SearchJob.JobInfo jobItem = (SearchJob.JobInfo) item.data;
                int position1 = mData.indexOf(item);
                SearchJob.JobInfo preJob = null;
                if (position1 != 0 && position1 != -1) {
                    preJob = (SearchJob.JobInfo) mData.get(position1 - 1).data;
                }
                bindJob(helper, jobItem, preJob);
                break;
        }

    }

    /**
     * 公司Bean绑定数据和事件
     */
    private void bindCompany(BaseViewHolder helper, KnowsCompanyEntity.CompanyItem current,
                             KnowsCompanyEntity.CompanyItem pre) {
        if (current == null) {
            return;
        }

        // Company names and business tags may carry `<em>` hit markers, which `formatHighlight`
        // turns into red spans.
        helper.setText(R.id.tv_company_name, formatHighlight(current.getName()));
        ImageView imageView = helper.getView(R.id.logo);
        ImageLoader.loadImageOriginal(imageView.getContext(), current.getLogoUrl(),
                R.drawable.company_img_default, imageView);

        // 是否关注
        int state = current.getIsMonitor();
        TextView view = helper.getView(R.id.tv_follow_state);
        // Only `isMonitor` 1 counts as followed (red "following", selected); any other value shows
        // the plain "follow" state.
        if (state == 1) {
            view.setText(R.string.state_following);
            view.setTextColor(view.getContext().getResources().getColor(R.color.color_FF_3B_30));
            view.setSelected(true);
        } else {
            view.setText(R.string.state_follow);
            view.setTextColor(view.getContext().getResources().getColor(R.color.color_5F5F5F));
            view.setSelected(false);
        }

        // 推荐语
        TextView recommend = helper.getView(R.id.recommend_text);
        recommend.setText(current.getRecommendNote());

        // These ids are reported through the base adapter's child click callback, so the host
        // decides what each click does.
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.view_recommend_note);
        helper.addOnClickListener(R.id.tv_follow_state);

        FlowLayout tagLayout = helper.getView(R.id.ll_tags);
        // Tags are cleared first because holders are recycled; business entries that are empty are
        // skipped.
        tagLayout.removeAllViews();
        if (current.getBusiness() != null && current.getBusiness().size() > 0) {
            for (String s : current.getBusiness()) {
                if (!TextUtils.isEmpty(s)) {
                    View tagView = createTagView(tagLayout.getContext(), formatHighlight(s));
                    tagLayout.addView(tagView);
                }
            }
        }
    }

    /**
     * 工作Bean，绑定数据和事件
     */
    private void bindJob(BaseViewHolder helper, SearchJob.JobInfo current, SearchJob.JobInfo last) {
        if (current == null) {
            return;
        }

        helper.setText(R.id.tv_job_title, formatHighlight(current.getTitle()));
        helper.setText(R.id.tv_salary, current.getSalary());
        helper.setText(R.id.tv_job_company, formatHighlight(current.getCompanyName()));
        helper.setText(R.id.tv_finance, current.getFinanceRoundCurr());
        ImageView imageView = helper.getView(R.id.logo);
        ImageLoader.loadImageOriginal(imageView.getContext(), current.getCompanyLogo(),
                R.drawable.company_img_default, imageView);
        // The separator between company and funding round shows only when both are present; it is
        // set both ways because holders are recycled.
        if (TextUtils.isEmpty(current.getCompanyName()) || TextUtils.isEmpty(current.getFinanceRoundCurr())) {
            View view = helper.getView(R.id.tv_c2b);
            view.setVisibility(View.GONE);
        } else {
            View view = helper.getView(R.id.tv_c2b);
            view.setVisibility(View.VISIBLE);
        }

        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_send_cv); // 投递简历

        FlowLayout tagLayout = helper.getView(R.id.ll_tags);
        tagLayout.removeAllViews();
        // The tag row is hidden only when work years and degree are both empty. Otherwise the city
        // is added if present, followed by the work years and degree tags.
        if (TextUtils.isEmpty(current.getWorkYears())
                && TextUtils.isEmpty(current.getDegree())) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(current.getCity())) {
                View tagView = createTagView(tagLayout.getContext(), current.getCity());
                tagLayout.addView(tagView);
            }
            View tagView = createTagView(tagLayout.getContext(), current.getWorkYears());
            tagLayout.addView(tagView);

            View tagViewDegree = createTagView(tagLayout.getContext(), current.getDegree());
            tagLayout.addView(tagViewDegree);

        }

        // 是否已经投递简历
        TextView view = helper.getView(R.id.tv_send_cv);
        // Any non-zero submit status counts as already applied: the button shows "sent" and can't
        // be clicked.
        if (current.getSubmitStatus() != 0) {
            view.setText(R.string.knows_job_had_send_cv);
            view.setEnabled(false);
            view.setClickable(false);
        } else {
            view.setText(R.string.delivery_record_btn_not_posted);
            view.setEnabled(true);
            view.setClickable(true);
        }

        StringBuffer recommendText = new StringBuffer();

        // 连接人多于1个时显示前两个连接人的姓名
        if (current.getConnectionPersonCount() > 1 && current.getRenmaiInfo().getList().size() > 1) {
            String firstName = current.getRenmaiInfo().getList().get(0).getName();
            String secondName = current.getRenmaiInfo().getList().get(1).getName();
            recommendText.append(firstName);
            recommendText.append("、");
            recommendText.append(secondName);
            recommendText.append(" ");
            recommendText.append(Html.fromHtml(CommonUtils.getString(R.string.knows_job_contacts_more2,
                    String.valueOf(current.getConnectionPersonCount()))));
        } else if (current.getConnectionPersonCount() > 0) {
            // 只显示连接人数量
            recommendText.append(Html.fromHtml(CommonUtils.getString(R.string.knows_job_contacts_less2,
                    String.valueOf(current.getConnectionPersonCount()))));
        } else {
            // 没有连接人时隐藏推荐区域
            View recommendNote = helper.getView(R.id.view_recommend_note);
            // Returns early so the recommendation text is left untouched while its area is hidden.
            recommendNote.setVisibility(View.GONE);
            return;
        }
        // Shown again explicitly because a recycled holder may have hidden this area for an
        // earlier row.
        helper.getView(R.id.view_recommend_note).setVisibility(View.VISIBLE);
        helper.setText(R.id.recommend_text, recommendText.toString());
    }

    private View createTagView(Context context, CharSequence string) {
        // Inflating with a null parent drops the root layout params from the XML, so the flow
        // layout applies its own defaults to each tag.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_item_simple, null);
        TextView tv = view.findViewById(R.id.tv_item);
        tv.setText(string);
        return view;
    }

    /**
     * Empty or null text gives "". Otherwise `<em>` and `</em>` are swapped for font tags and the
     * text is parsed as HTML: "<em>Java</em> dev" becomes a Spanned with "Java" in red.
     */
    private CharSequence formatHighlight(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        text = text.replaceAll("<em>", "<font color=#FF4B31>").replaceAll("</em>", "</font>");
        return Html.fromHtml(text);
    }

    /**
     * Row wrapper: `data` must be a company item for type 1 and a job info for type 2, matching
     * the casts in `convert`.
     */
    public static class KnowsItem implements MultiItemEntity {
        public int itemType;
        public Object data;

        public KnowsItem(int itemType, Object data) {
            this.itemType = itemType;
            this.data = data;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
