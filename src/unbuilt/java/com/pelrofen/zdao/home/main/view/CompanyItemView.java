/*
 * Company card showing a logo, name, up to three business tags, registered capital, founding year
 * and contact counts. A tap is logged and then opens the company detail screen. Every constructor
 * runs init, which inflates the layout and wires the card click and the suggestion-entry click;
 * bind then fills the views from a CompanyInfo. The click handler reads the companyId stored by
 * bind, so a tap before bind, or on an empty id, is logged but opens nothing.
 * setDataStatisticsFlag picks which of two click events is logged, and the default is the interest
 * event.
 */
package com.pelrofen.zdao.home.main.view;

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
import com.pelrofen.zdao.api.retrofit.ApiUrls;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.me.activity.SuggestActivity;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundRectImageView;
import com.pelrofen.zdao.view.dialog.SuggestDialog;

import org.json.JSONObject;

public class CompanyItemView extends LinearLayout {

    /**
     * Chooses the click event name logged for this card: RECOMMEND logs the recommended-company
     * event, INTEREST the interest one.
     */
    public enum TYPE_ENUM {
        RECOMMEND, INTEREST
    }
    
    private RoundRectImageView logoView = null;
    private TextView nameView = null;
    private TextView capitalView = null;
    private TextView setUpDateView = null;
    private TextView contactCountView = null;
    private FlowLayout tagContainer = null;
    private View baseInfoContainer = null;
    private View contactInfoContainer = null;
    private View baseInfoLine = null;
    private View contactInfoLine = null;
    private View contactableView = null;
    private View itemLine = null;
    /**
     * Used by bind to inflate each tag view separately, because the tags are added to the flow
     * layout one by one.
     */
    private LayoutInflater inflater = null;
    
    private Context context = null;
    /**
     * Prefix put in front of each logo path in bind; it is built once per view from the API URL
     * helper and this context.
     */
    private String imageBaseUrl = null;
    private String companyId = null;
    
    private TYPE_ENUM statisticsType = TYPE_ENUM.INTEREST;
    
    public CompanyItemView(Context context) {
        super(context);
        init(context);
    }

    public CompanyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompanyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    /**
     * The field is read at click time, so this call affects every later tap, including taps after
     * a call made late.
     */
    public void setDataStatisticsFlag(TYPE_ENUM type) {
        statisticsType = type;
    }
    
    private void init(Context context) {
        this.context = context;

        imageBaseUrl = ApiUrls.getUrl("yemai/vip/camfs/qxb/", this.context);

        inflater = LayoutInflater.from(context);
        inflate(context, R.layout.item_company_view, this);
        logoView = (RoundRectImageView) findViewById(R.id.img_logo);
        tagContainer = (FlowLayout) findViewById(R.id.fl_tag_container);
        nameView = (TextView) findViewById(R.id.tv_company_name);
        capitalView = (TextView) findViewById(R.id.tv_capi);
        setUpDateView = (TextView) findViewById(R.id.tv_set_up);
        contactCountView = (TextView) findViewById(R.id.tv_contact_count);
        baseInfoContainer = findViewById(R.id.container_base_info);
        contactInfoContainer = findViewById(R.id.container_contact_info);
        baseInfoLine = findViewById(R.id.base_info_line);
        contactInfoLine = findViewById(R.id.contact_info_line);
        contactableView = findViewById(R.id.container_contact_able);
        itemLine = findViewById(R.id.item_line);

        setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JSONObject object = LogAgent.json().add("company_id ", companyId).get();
                LogAgent.action("main", statisticsType == TYPE_ENUM.RECOMMEND ?
                        "click_recommend_company" : "click_interest_company", object);
                openCompanyDetail();
            }
        });

        View gotoSuggest = findViewById(R.id.go_to_suggest);

        gotoSuggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestDialog(v);
            }
        });
    }

    /**
     * The first, second and fourth options hide this card's suggestion entry once chosen. The
     * third option only shows the thanks toast and leaves the entry visible. The fourth also opens
     * the suggestion screen with the main page as its source.
     */
    private void showSuggestDialog(final View suggestView) {
        if (this.getContext() != null) {
            new SuggestDialog(getContext())
                    .setTitle(getContext().getString(R.string.zd_1_5_0_suggest_title))
                    .setFirstOption(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(context, R.string.zd_1_9_0_thanks_for_suggest, Toast.LENGTH_SHORT).show();
                            suggestView.setVisibility(GONE);
                        }
                    }).setSecondOption(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, R.string.zd_1_9_0_thanks_for_suggest, Toast.LENGTH_SHORT).show();
                    suggestView.setVisibility(GONE);
                }
            }).setThirdOption(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, R.string.zd_1_9_0_thanks_for_suggest, Toast.LENGTH_SHORT).show();
                }
            }).setFourthOption(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SuggestActivity.start(context, "main");
                    suggestView.setVisibility(GONE);
                }
            }).show();
        }
    }

    /**
     * Skips a null or empty id, which is the state before bind has run.
     */
    private void openCompanyDetail() {
        if (!TextUtils.isEmpty(companyId)) {
            CompanyDetailActivity.start(context, companyId);
        }
    }
    
    public void bind(CompanyInfo companyInfo) {
        // The tag container is cleared before refilling, so binding the same view again replaces
        // the earlier tags instead of adding to them.
        companyId = companyInfo.getId();
        
        // The logo path is appended to the prefix as is, and the default company image is passed
        // to the loader as the placeholder.
        String logoUrl = imageBaseUrl + companyInfo.getLogo();
        ImageLoader.display(context, logoUrl, R.drawable.company_img_default, logoView);
                
        nameView.setText(companyInfo.getName());
        if (companyInfo.getBusiness() != null && companyInfo.getBusiness().length > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            tagContainer.removeAllViews();
            // count rises before each add and the loop breaks once it reaches 3, so at most three
            // tags appear. Example: five business entries add the first three; two entries add
            // both.
            int count = 0;
            for (String tag : companyInfo.getBusiness()) {
                count++;
                View tagView = inflater.inflate(R.layout.view_company_info_tag, null);
                TextView tagTextView = (TextView) tagView.findViewById(R.id.tv_company_info_tag);
                tagTextView.setText(tag);
                tagContainer.addView(tagView);
                if (count >= 3) {
                    break;
                }
            }
            // Asks the container to redraw after its children changed; postInvalidate may also be
            // called from a thread other than the UI thread.
            tagContainer.postInvalidate();
        } else {
            tagContainer.setVisibility(View.GONE);
        }
        
        String date = null;
        
        if (!TextUtils.isEmpty(companyInfo.getStartDate())) {
            // Only the first four characters of the start date are kept, and they fill the
            // founding-year label.
            date = companyInfo.getStartDate().substring(0, 4);
        }
        
        // Four cases: no capital and no year hides the whole base-info row; only a year shows the
        // year alone; only capital shows the capital with no divider; both show capital, divider
        // and year.
        if (TextUtils.isEmpty(companyInfo.getRegCapi()) && TextUtils.isEmpty(date)) {
            baseInfoContainer.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(companyInfo.getRegCapi())) {
                // With only a date, the divider between capital and date is hidden, and so is
                // the capital view.
                capitalView.setVisibility(View.GONE);
                baseInfoLine.setVisibility(View.GONE);
                setUpDateView.setText(getResources().getString(R.string.zd_1_5_0_set_up_date,
                        date));
                setUpDateView.setVisibility(View.VISIBLE);
            } else {
                capitalView.setText(getResources().getString(
                        R.string.zd_1_5_0_reg_capi, companyInfo.getRegCapi()));
                capitalView.setVisibility(View.VISIBLE);
                
                if (TextUtils.isEmpty(date)) {
                    baseInfoLine.setVisibility(View.GONE);
                    setUpDateView.setVisibility(View.GONE);
                } else {
                    baseInfoLine.setVisibility(View.VISIBLE);
                    setUpDateView.setText(getResources().getString(R.string.zd_1_5_0_set_up_date,
                            date));
                    setUpDateView.setVisibility(View.VISIBLE);
                }
            }
            
            
            baseInfoContainer.setVisibility(View.VISIBLE);
        }
        
        // A zero or negative contact count hides the whole contact row, so the contactable label
        // below can appear only with a positive count.
        if (companyInfo.getContactCount() > 0) {
            contactCountView.setText(getResources().getString(R.string.zd_1_5_0_employ_count,
                    companyInfo.getContactCount()));
            contactInfoContainer.setVisibility(View.VISIBLE);
            
            // The divider and the contactable label are toggled together, so the divider never
            // shows without the label after it.
            if (companyInfo.isContactable()) {
                contactInfoLine.setVisibility(View.VISIBLE);
                contactableView.setVisibility(View.VISIBLE);
            } else {
                contactInfoLine.setVisibility(View.GONE);
                contactableView.setVisibility(View.GONE);
            }
            
        } else {
            contactInfoContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Hiding uses INVISIBLE rather than GONE, so the card keeps the same height whether or not its
     * bottom line shows.
     */
    public void setItemLineVisibility(boolean visible) {
        itemLine.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
