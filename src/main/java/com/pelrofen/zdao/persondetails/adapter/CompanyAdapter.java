/*
 * Builds a person's current-company section: a title header, at most one company row and a footer
 * link. The row appears when the person data has a company id or a company name other than the
 * localized no-company string. The footer text and the shared click listener apply the same test.
 * A company-manager user type with a non-empty name, cp id and pid gets a highlighted manage title
 * and opens the boss detail screen; any other case gets a plain title and opens the company detail
 * screen. All values are read from the person data held by the base class when a view is bound or
 * clicked.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.UType;
import com.pelrofen.zdao.enterprise.boss.BossDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.persondetails.viewholder.PersonCompanyViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.SectionTitleViewHolder;
import com.pelrofen.zdao.persondetails.viewholder.TitleEditViewHolder;
import com.pelrofen.zdao.util.CommonUtils;

public class CompanyAdapter extends PersonBaseAdapter {
    /**
     * Created once in the constructor and passed to every footer bind; it reads the person data
     * when clicked, so it follows the latest setPersonData call.
     */
    private View.OnClickListener openCompanyListener;

    public CompanyAdapter(boolean autoCollapse) {
        super(autoCollapse);
        openCompanyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens unless base info and company info are both present, even though
                // the manager branch only uses base info.
                if (getPersonData() == null || getPersonData().getData() == null ||
                        getPersonData().getData().getBaseInfo() == null ||
                        getPersonData().getData().getCompanyInfo() == null) {
                    return;
                }

                PersonDataPartOne.BaseInfo baseInfo = getPersonData().getData().getBaseInfo();
                // All three strings must be non-empty for the manager branch; the cp id is only
                // checked here, and only the pid and name are passed on.
                if (baseInfo.getUType() == UType.COMPANY_MANAGER.getValue() &&
                        !TextUtils.isEmpty(baseInfo.getName()) &&
                        !TextUtils.isEmpty(baseInfo.getCpId()) &&
                        !TextUtils.isEmpty(baseInfo.getPid())) {
                    BossDetailActivity.start(v.getContext(), baseInfo.getPid(), baseInfo.getName());
                } else {
                    PersonDataPartOne.CompanyInfo company = getPersonData().getData().getCompanyInfo();
                    CompanyDetailActivity.start(v.getContext(), company.getId());
                }
            }
        };
    }

    /**
     * True only when a non-empty company id is present.
     */
    private boolean hasCompanyInfo(PersonDataPartOne.Data personData) {
        return personData != null && personData.getCompanyInfo() != null &&
                !CommonUtils.isEmpty(personData.getCompanyInfo().getId());
    }

    /**
     * A name equal to the localized no-company string counts as having no company, just like a
     * null or empty name.
     */
    private boolean hasCompanyName(PersonDataPartOne.Data personData) {
        return personData != null && personData.getBaseInfo() != null &&
                !CommonUtils.isEmpty(personData.getBaseInfo().getCompanyName()) &&
                !CommonUtils.isEqual(CommonUtils.getString(R.string.non_company), personData.getBaseInfo().getCompanyName());
    }

    /**
     * Either test is enough: a company id without a name, or a name without an id, still produces
     * the row.
     */
    private boolean hasCompany() {
        PersonDataPartOne data = getPersonData();
        boolean hasCompanyInfo = false;
        boolean hasCompanyName = false;
        // Without person data both flags stay false, so the section has no content row.
        if (data != null && getPersonData().getData() != null) {
            hasCompanyInfo = hasCompanyInfo(getPersonData().getData());
            hasCompanyName = hasCompanyName(getPersonData().getData());
        }

        return hasCompanyInfo || hasCompanyName;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new PersonCompanyViewHolder(inflater.inflate(R.layout.item_person_company, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup viewGroup) {
        return new TitleEditViewHolder(inflater.inflate(R.layout.item_person_foot, viewGroup, false));
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup viewGroup) {
        return new SectionTitleViewHolder(inflater.inflate(R.layout.item_person_title, viewGroup, false));
    }

    @Override
    protected int getItemContentViewType(int position) {
        return 2;
    }

    @Override
    protected int getItemContentCount() {
        // Yields 0 or 1, because the section never shows more than one company.
        return hasCompany() ? 1 : 0;
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Other holder types are left unbound.
        if (holder instanceof PersonCompanyViewHolder) {
            ((PersonCompanyViewHolder) holder).bindCompany(getPersonData());
        }
    }

    @Override
    public void setEdgeFlags(boolean[] flags) {
        // The first flag follows whether the company row is shown; the second is always false for
        // this section.
        flags[0] = getItemContentCount() > 0;
        flags[1] = false;
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder headerViewHolder) {
        if (headerViewHolder instanceof SectionTitleViewHolder) {
            ((SectionTitleViewHolder) headerViewHolder).bindTitle(CommonUtils.getString(R.string.current_company));
        }
    }

    @Override
    public void bindFooter(RecyclerView.ViewHolder footerViewHolder) {
        if (footerViewHolder instanceof TitleEditViewHolder) {
            String title = CommonUtils.getString(R.string.person_detail_company);
            String editIcon = CommonUtils.getString(R.string.icon_font_arrow_right);
            // If any level of the data is missing, the manager test is skipped and the plain title
            // is used.
            if (getPersonData() != null && getPersonData().getData() != null && getPersonData().getData().getBaseInfo() != null) {
                PersonDataPartOne.BaseInfo baseInfo = getPersonData().getData().getBaseInfo();
                if (baseInfo.getUType() == UType.COMPANY_MANAGER.getValue() &&
                        !TextUtils.isEmpty(baseInfo.getName()) &&
                        !TextUtils.isEmpty(baseInfo.getCpId()) &&
                        !TextUtils.isEmpty(baseInfo.getPid())) {
                    String name = baseInfo.getName();
                    String manageTitle = CommonUtils.getString(R.string.person_detail_manage_company, name);
                    SpannableString ss = new SpannableString(manageTitle);
                    // The colour span covers the first place the name appears in the formatted
                    // title. For example, with name "Li" and the title "Li ..." the span runs from
                    // index 0 to 2. With inclusive-exclusive bounds, text inserted at the span's
                    // start takes the colour and text inserted at its end does not.
                    ss.setSpan(new ForegroundColorSpan(CommonUtils.getColor(R.color.color_FF_4B_31)), manageTitle.indexOf(name), manageTitle.indexOf(name) + name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ((TitleEditViewHolder) footerViewHolder).bindTitleEdit(ss, editIcon, openCompanyListener);
                    // Returning here keeps the plain title from being bound over the highlighted
                    // one.
                    return;
                }
            }
            ((TitleEditViewHolder) footerViewHolder).bindStringTitleEdit(title, editIcon, openCompanyListener);
        }
    }

}
