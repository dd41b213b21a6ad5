/*
 * One company row showing a logo, name, up to three business tags, registered capital, founding
 * year and employee count, filled by bind from a CompanyInfo. init inflates the layout, finds the
 * child views and sets two listeners: a tap on the row logs it and opens the company detail for
 * the bound id, and the suggest button opens an option dialog. setDataStatisticsFlag only picks
 * which action name the tap logs, so it may be called before or after bind. CompanyListView builds
 * rows in code through the one-argument constructor.
 */
package com.pelrofen.zdao.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.activity.SuggestActivity;
import com.pelrofen.zdao.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.retrofit.ApiConfig;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.OptionDialogBuilder;

import org.json.JSONObject;

public class CompanyItemView extends LinearLayout {
    private RoundRectImageView logoView = null;                     //公司Logo
    private TextView nameView = null;                               //公司名称
    private TextView capiView = null;                               //注册金额
    private TextView setUpDateView = null;                          //设立日期
    private TextView contactCountView = null;                       //雇员信息
    private FlowLayout tagContainer = null;                         //标签显示
    private View baseInfoContainer = null;                          //基础信息
    private View contactContainer = null;                           //雇员
    private View baseInfoLine = null;                               //基础信息分割线
    private View contactInfoLine = null;                            //雇员分割线
    private View contactableView = null;                            //可联系
    private View itemLine = null;                                   //item分割线

    /**
     * Inflates the tag views in bind; it is created once in init.
     */
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Base URL that the logo path from CompanyInfo is appended to.
     */
    private String imageBaseUrl = null;

    /**
     * Set by bind; until then a tap logs a null id and openDetail does nothing.
     */
    private String companyId = null;
    /**
     * Defaults to INTERSET, so a row that is never flagged logs click_interest_company.
     */
    private TYPE_EMUN type = TYPE_EMUN.INTERSET;

    public CompanyItemView(Context context) {
        super(context);
        init(context);
    }

    public CompanyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompanyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setDataStatisticsFlag(TYPE_EMUN type){
        this.type = type;
    }

    private void init(Context context) {
        this.context = context;
        imageBaseUrl = ApiConfig.getBaseUrl("yemai/vip/camfs/qxb/", this.context);
        inflater = LayoutInflater.from(context);
        inflate(context, R.layout.item_company_view, this);
        logoView = findViewById(R.id.img_logo);
        tagContainer = findViewById(R.id.fl_tag_container);
        nameView = findViewById(R.id.tv_company_name);
        capiView = findViewById(R.id.tv_capi);
        setUpDateView = findViewById(R.id.tv_set_up);
        contactCountView = findViewById(R.id.tv_contact_count);
        baseInfoContainer = findViewById(R.id.container_base_info);
        contactContainer = findViewById(R.id.container_contact_info);
        baseInfoLine = findViewById(R.id.base_info_line);
        contactInfoLine = findViewById(R.id.contact_info_line);
        contactableView = findViewById(R.id.container_contact_able);
        itemLine = findViewById(R.id.item_line);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is logged with the company id before the detail screen opens, whether or
                // not an id is bound.
                JSONObject jsonObject = LogAgent.json().add("company_id ",companyId).get();
                LogAgent.action("main",type == TYPE_EMUN.RECOMMEND ? "click_recommend_company" : "click_interest_company",jsonObject);
                openDetail();
            }
        });

        findViewById(R.id.go_to_suggest).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSuggestDialog(view);
            }
        });

    }

    /**
     * The first two options and the feedback entry hide the suggest button after thanking the user
     * or starting SuggestActivity. The third option only shows the thanks toast and leaves the
     * button visible.
     */
    private void showSuggestDialog(View anchor) {
        if (getContext() == null) {
            return;
        }
        OptionDialogBuilder dialogBuilder = new OptionDialogBuilder(getContext());
        dialogBuilder.setTitle(getContext().getString(R.string.zd_1_5_0_suggest_title))
                .setFirstOptionListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, R.string.zd_1_9_0_thanks_for_suggest, Toast.LENGTH_SHORT).show();
                        anchor.setVisibility(View.GONE);
                    }
                })
                .setSecondOptionListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, R.string.zd_1_9_0_thanks_for_suggest, Toast.LENGTH_SHORT).show();
                        anchor.setVisibility(View.GONE);
                    }
                })
                .setThirdOptionListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, R.string.zd_1_9_0_thanks_for_suggest, Toast.LENGTH_SHORT).show();
                    }
                })
                .setFeedbackListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SuggestActivity.start(context, "main");
                        anchor.setVisibility(View.GONE);
                    }
                }).show();
    }

    private void openDetail() {
        // Covers a tap before bind and a company whose id is empty.
        if (!TextUtils.isEmpty(companyId)) {
            CompanyDetailActivity.start(context, companyId);
        }
    }

    /**
     * A row can be rebound: tags are cleared, and each section sets its visibility in every
     * branch, so nothing from earlier data shows.
     */
    public void bind(CompanyInfo info) {
        companyId = info.getId();
        // The logo path is always appended to imageBaseUrl; the default company image is the
        // loader's placeholder.
        String logoUrl = imageBaseUrl + info.getLogo();
        ImageLoader.load(context, logoUrl, R.drawable.company_img_default, logoView);
        nameView.setText(info.getName());
        if (info.getBusiness() != null && info.getBusiness().length > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            tagContainer.removeAllViews();
            int index = 0;
            String[] business = info.getBusiness();
            // index counts the tags added so far and the loop breaks once it reaches 3, so five
            // business entries give three tags.
            for (String bus : business) {
                index++;
                View view = inflater.inflate(R.layout.view_company_info_tag, null);
                TextView tagView = view.findViewById(R.id.tv_company_info_tag);
                tagView.setText(bus);
                tagContainer.addView(view);
                if (index >= 3) {
                    break;
                }
            }
            tagContainer.postInvalidate();
        } else {
            tagContainer.setVisibility(View.GONE);
        }

        // Only the first four characters, the year, are kept: "2015-06-01" gives "2015". A
        // non-empty start date is expected to have at least four characters.
        String dateTime = !TextUtils.isEmpty(info.getStartDate()) ? info.getStartDate().substring(0, 4) : null;
        // When both values are missing, the whole base-info block is hidden. Otherwise the
        // branches below show the capital, the year, or both with a divider between them.
        if (TextUtils.isEmpty(info.getRegCapi()) && TextUtils.isEmpty(dateTime)) {
            baseInfoContainer.setVisibility(View.GONE);
        } else {
            // Without a capital, the capital label is hidden and only the founding year shows.
            if (TextUtils.isEmpty(info.getRegCapi())) {
                capiView.setVisibility(View.GONE);
                baseInfoLine.setVisibility(View.GONE);
                setUpDateView.setText(getResources().getString(R.string.zd_1_5_0_set_up_date, dateTime));
                setUpDateView.setVisibility(VISIBLE);
            } else {
                capiView.setText(getResources().getString(R.string.zd_1_5_0_reg_capi, info.getRegCapi()));
                capiView.setVisibility(VISIBLE);
                // With a capital but no year, the divider and the year are hidden so only the
                // capital shows.
                if (TextUtils.isEmpty(dateTime)) {
                    baseInfoLine.setVisibility(View.GONE);
                    setUpDateView.setVisibility(View.GONE);
                } else {
                    baseInfoLine.setVisibility(VISIBLE);
                    setUpDateView.setText(getResources().getString(R.string.zd_1_5_0_set_up_date, dateTime));
                    setUpDateView.setVisibility(VISIBLE);
                }
            }
            baseInfoContainer.setVisibility(VISIBLE);
        }

        // A zero or negative count hides the employee block. The contactable marker and its
        // divider appear only when the company is contactable.
        if (info.getContactCount() > 0) {
            contactCountView.setText(getResources().getString(R.string.zd_1_5_0_employ_count, info.getContactCount()));
            contactContainer.setVisibility(VISIBLE);
            if (info.isContactable()) {
                contactInfoLine.setVisibility(VISIBLE);
                contactableView.setVisibility(VISIBLE);
            } else {
                contactInfoLine.setVisibility(View.GONE);
                contactableView.setVisibility(View.GONE);
            }
        } else {
            contactContainer.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the row height unchanged when the divider is hidden, as CompanyListView does
     * for the third row.
     */
    public void setItemLineVisibility(boolean show) {
        itemLine.setVisibility(show ? VISIBLE : View.INVISIBLE);
    }

    /**
     * Selects the action name logged on tap: RECOMMEND logs click_recommend_company and INTERSET
     * logs click_interest_company.
     */
    public enum TYPE_EMUN{
        RECOMMEND,
        INTERSET,
    }
}
