/*
 * Shows one entry of a company detail module grid (icon, title and count) and routes a tap on it.
 * bindWithCompanyId fills the row, greys it when the count is zero, hides the count for a fixed
 * set of titles, and may disable the listed-company entry based on cached quote data. The click
 * listener it installs goes through handleClick, which checks login, then through handleItemClick.
 * That method opens the item's query link, opens the partner list, or asks the server through
 * loadAccessInfo whether viewing is allowed before opening. tabType and companyId come from the
 * three-argument constructor and decide both routing and which analytics event a tap logs; for tab
 * 6 that constructor also fills the title-to-key table the access check uses.
 */
package com.pelrofen.zdao.enterprise.company.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.request.DefaultCallback;
import com.pelrofen.zdao.api.request.SearchApiImpl;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.api.retrofit.entity.ErrorData;
import com.pelrofen.zdao.api.retrofit.entity.QuotedData;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyModuleHelper;
import com.pelrofen.zdao.enterprise.company.adapter.CompanyModuleHelper.CompanyModuleItem;
import com.pelrofen.zdao.enterprise.partner.CompanyPartnerListActivity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.dialog.VipConstraintDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公司详情各项条目
 */
public class CompanyDetailItemHolder extends RecyclerView.ViewHolder {
    private TextView iconView;
    private TextView nameView;
    private TextView countView;
    /**
     * Maps a history-tab item title to the key sent to updateCompanyTag and read back from its
     * response. It is filled only when tabType is 6 and stays empty otherwise.
     */
    private final Map<String, String> oldPageNames = new HashMap<>();
    /**
     * Tab number set by the three-argument constructor. The one-argument constructor leaves it 0,
     * so no tab-specific routing or logging applies.
     */
    private int tabType;
    private String companyId;

    public CompanyDetailItemHolder(View itemView) {
        super(itemView);
        // Looks the three views up once so every later bind reuses them.
        iconView = itemView.findViewById(R.id.tv_icon);
        nameView = itemView.findViewById(R.id.tv_name);
        countView = itemView.findViewById(R.id.tv_count);
    }

    /**
     * 执行具体的跳转操作
     */
    private void handleItemClick(CompanyModuleItem item) {
        // Every tab 6 item goes through the server access check, whatever its title.
        if (tabType == 6) {
            loadAccessInfo(item);
            return;
        }
        if (tabType == 1) {
            // On tab 1 two titles need the access check, and '股东高管' opens the partner list for the
            // holder's companyId. Every other item, here and on other tabs, just opens its query
            // link.
            if (CommonUtils.isEqual(item.title, "最终受益人") || CommonUtils.isEqual(item.title, "企业关系")) {
                loadAccessInfo(item);
            } else if (CommonUtils.isEqual(item.title, "股东高管")) {
                CompanyPartnerListActivity.start(itemView.getContext(), companyId);
            } else {
                CommonUtils.openLink(itemView.getContext(), item.query);
            }
        } else {
            CommonUtils.openLink(itemView.getContext(), item.query);
        }
    }

    /**
     * Returns true only for non-null quote data whose update date is not the literal '--'. The
     * listed-company entry uses this to decide whether it stays clickable.
     */
    private boolean hasUpdateDate(QuotedData quotedData) {
        if (quotedData == null) {
            return false;
        }

        return !"--".equals(quotedData.getUpdateDate());
    }

    /**
     * 查询查看权限，有权限时跳转，否则弹出次数限制提示
     */
    private void loadAccessInfo(final CompanyModuleItem item) {
        // The key both names the request and picks the sub-object read in onSuccess. On tab 6 the
        // title is looked up in oldPageNames, e.g. '税务信息' gives 'OldTaxInfo'. On tab 1 '企业关系'
        // gives 'Yisi' and '最终受益人' gives 'Shouyi'. Any other tab gives 'Shouyi'.
        String key = tabType == 6 ? oldPageNames.get(item.title) :
                tabType == 1 ? !CommonUtils.isEqual(item.title, "最终受益人") && CommonUtils.isEqual(item.title, "企业关系") ? "Yisi" : "Shouyi" : "Shouyi";
        SearchApiImpl.getInstance().updateCompanyTag(companyId, key,
                new DefaultCallback<JsonObject>() {
                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        CommonUtils.showToast(R.string.net_work_err);
                    }

                    @Override
                    public void onSuccess(BaseEntity<JsonObject> result) {
                        try {
                            // A missing object or field in the response throws, and the catch
                            // below swallows it, so the tap then does nothing visible.
                            JsonObject obj = result.getData().getAsJsonObject(key);
                            // An access value of 1 opens the link. Any other value shows the limit
                            // dialog with the normal and VIP limits read from the same object.
                            boolean hasPermission = obj.get("access").getAsInt() == 1;
                            if (hasPermission) {
                                CommonUtils.openLink(itemView.getContext(), item.query);
                            } else {
                                int limitNormal = obj.get("limit_normal").getAsInt();
                                int limitVip = obj.get("limit_vip").getAsInt();
                                // The dialog type code depends on tab and title. On tab 1, a title
                                // other than the two checked here shows no dialog.
                                if (tabType == 6) {
                                    VipConstraintDialog.showEnterpriseInfoLimit(itemView.getContext(), 2, limitNormal, limitVip);
                                } else if (tabType == 1) {
                                    if (CommonUtils.isEqual(item.title, "最终受益人")) {
                                        VipConstraintDialog.showEnterpriseInfoLimit(itemView.getContext(), 3, limitNormal, limitVip);
                                    } else if (CommonUtils.isEqual(item.title, "企业关系")) {
                                        VipConstraintDialog.showEnterpriseInfoLimit(itemView.getContext(), 7, limitNormal, limitVip);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(int code, ErrorData error) {
                        // A server error without data is dropped silently; otherwise its message
                        // is shown as a toast.
                        if (error == null || error.getData() == null) {
                            return;
                        }
                        CommonUtils.showToastText(error.getMessage());
                    }
                });
    }

    /**
     * Caps the shown count: 1000 or more gives '999+', while 999 gives '999' and 0 gives '0'.
     */
    public static String formatCount(int count) {
        String result;
        if (count > 999) {
            result = "999+";
        } else {
            result = String.valueOf(count);
        }
        return result;
    }

    /**
     * Must run after bindWithCompanyId sets the click listener, because clearing the listener here
     * is what makes an un-quoted entry inert. A quoted entry keeps the colors and listener already
     * set.
     */
    private void updateQuoteState(QuotedData quotedData, int inactiveColor) {
        boolean isQuoted = hasUpdateDate(quotedData);
        if (!isQuoted) {
            iconView.setTextColor(CommonUtils.getColor(inactiveColor));
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Binds with an empty company id, so the listed-company cache check is skipped.
     */
    public void bind(final CompanyModuleItem item, final int preActiveColor, final int preNameColor
            , final int preInactiveColor) {
        bindWithCompanyId(item, preActiveColor, preNameColor, preInactiveColor, "");
    }

    /**
     * 绑定数据
     */
    public void bindWithCompanyId(final CompanyModuleItem item, final int preActiveColor, final int preNameColor
            , final int preInactiveColor, String companyId) {
        // A null item leaves the row exactly as an earlier bind left it.
        if (item == null) {
            return;
        }
        iconView.setText(item.iconRes);
        nameView.setText(item.title);
        countView.setText(formatCount(item.count));

        // 数量为0时灰色样式
        int iconColor;
        // A zero count only greys the icon. The name color is set only for nonzero counts, from
        // preNameColor.
        if (item.count == 0) {
            iconView.setTextColor(CommonUtils.getColor(preInactiveColor));
        } else {
            iconColor = preActiveColor;
            iconView.setTextColor(CommonUtils.getColor(iconColor));
            int nameColor = preNameColor;
            nameView.setTextColor(CommonUtils.getColor(nameColor));
        }

        // Inside this method, companyId means the parameter, which shadows the field. So the
        // logged company_id is the bound id ('' when called through bind), while navigation and
        // the access check use the field.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap navigates only when the item has a query and a positive count; otherwise
                // it shows a toast. Either way, the tab's analytics event below is still logged.
                if (!CommonUtils.isEmpty(item.query) && item.count > 0) {
                    handleClick(v, item);
                } else {
                    CommonUtils.showToastText("没有对应项目");
                }

                // Each of tabs 1 to 6 logs its own event name with the item title and company id.
                // Tab 0 and any other value log nothing.
                if (tabType == 1) {
                    LogAgent.action("company_detail", "企业主页_企业背景_详情", LogAgent.json()
                            .add("type", item.title).add("company_id", companyId).get());
                }

                if (tabType == 2) {
                    LogAgent.action("company_detail", "企业主页_企业运营_详情", LogAgent.json()
                            .add("type", item.title).add("company_id", companyId).get());
                }

                if (tabType == 3) {
                    LogAgent.action("company_detail", "企业主页_风险信息_详情", LogAgent.json()
                            .add("type", item.title).add("company_id", companyId).get());
                }

                if (tabType == 5) {
                    LogAgent.action("company_detail", "企业主页_经营信息_详情", LogAgent.json()
                            .add("type", item.title).add("company_id", companyId).get());
                }

                if (tabType == 4) {
                    LogAgent.action("company_detail", "企业主页_知识产权_详情", LogAgent.json()
                            .add("type", item.title).add("company_id", companyId).get());
                }

                if (tabType == 6) {
                    LogAgent.action("company_detail", "企业主页_历史信息_详情", LogAgent.json()
                            .add("type", item.title).add("company_id", companyId).get());
                }
            }
        });

        final String[] itemsNoCountTip = {"附近同行", "社保缴纳人数", "工商信息", "上市信息", "工资分布", "上下游关系",
                "分公司", "有股权关系", "相同投资人", "附近相似公司", "同一法人", "关联企业"};
        // The count is shown only when it is nonzero and the title is outside this list. For
        // example, '工商信息' with count 5 stays hidden.
        if (!Arrays.asList(itemsNoCountTip).contains(item.title)
                && item.count != 0) {
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }

        // 上市信息按条件是否置灰
        if ("上市信息".equals(item.title) && !TextUtils.isEmpty(companyId)) {
            // Reads the cached quote record stored under this company id with the 'quote' tag.
            // With no record, or with update date '--', the entry is greyed and made unclickable.
            QuotedData quotedData = CacheManager.getInstance().readCompanyData(
                    QuotedData.class, companyId, "quote");
            updateQuoteState(quotedData, preInactiveColor);
        }
    }

    /**
     * Items whose key is in CompanyModuleHelper.highlightKeys, or whose title is '资质认证', need a
     * logged-in user. If nobody is logged in, the login flow starts and this tap is dropped, so
     * the user must tap again after signing in.
     */
    public void handleClick(View v, CompanyModuleItem item) {
        final List<String> keys = Arrays.asList(CompanyModuleHelper.highlightKeys);
        boolean needLogin = keys.contains(item.key) || TextUtils.equals(item.title, "资质认证");
        if (needLogin) {
            if (!AccountManager2.getInstance().isLoggedIn()) {
                AccountManager2.getInstance().login(v.getContext());
                return;
            }
            handleItemClick(item);
        } else {
            handleItemClick(item);
        }
    }

    /**
     * 公司详情各项条目
     *
     * @param tabType  当前tab
     */
    public CompanyDetailItemHolder(View itemView, int tabType, String companyId) {
        // Delegates view lookup to the one-argument constructor before storing the tab and company
        // id used by clicks and the access check.
        this(itemView);
        this.tabType = tabType;
        this.companyId = companyId;

        // Only tab 6 fills the title table, and loadAccessInfo reads it only on that tab.
        if (tabType == 6) {
            oldPageNames.put("工商信息", "OldEntDetail");
            oldPageNames.put("对外投资", "OldRelated");
            oldPageNames.put("历史股东", "OldPartners");
            oldPageNames.put("失信信息", "OldExecuted");
            oldPageNames.put("被执行人", "OldExecutedPerson");
            oldPageNames.put("法院公告", "OldNotice");
            oldPageNames.put("裁判文书", "OldLawsuit");
            oldPageNames.put("行政处罚", "OldAdministrativePunishment");
            oldPageNames.put("动产抵押", "OldMortgages");
            oldPageNames.put("开庭公告", "OldKaitingGonggaos");
            oldPageNames.put("股权出质", "OldEquityPledge");
            oldPageNames.put("行政许可", "OldAdmLicense");
            oldPageNames.put("经营异常", "OldAbnormal");
            oldPageNames.put("股权冻结", "OldEquityFreeze");
            oldPageNames.put("司法拍卖", "OldAuction");
            oldPageNames.put("税务信息", "OldTaxInfo");
        }
    }
}
