/*
 * Turns a company's module data into display entries, each holding an icon resource, a title, a
 * query link and a count. The group getters (license, finance, highlight, IP, law firm, social
 * security, legal case) each walk a fixed key array in order. They pass every key through
 * createKeyedModuleItem, which calls the large createModuleItem switch and then writes the key
 * onto the result. getRelatedModules works differently: it walks a fixed list of seven
 * RelatedTypeSpec entries, matches each against the supplied RelatedCompanyEntity list and picks
 * the URL itself. The helper keeps no state besides the highlightKeys array, so its methods can be
 * called in any order.
 */
package com.pelrofen.zdao.enterprise.company.adapter;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.entity.CompanyModuleInfo;
import com.pelrofen.zdao.enterprise.company.entity.RelatedCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CompanyModuleHelper {
  /**
   * Mutable value object with public fields. The constructor never assigns key, so items from
   * createModuleItem or getRelatedModules carry a null key, and only createKeyedModuleItem fills
   * it in after building.
   */
  public static class CompanyModuleItem {
    /**
     * An R.string icon-font resource id, or -1 when the builder never had setIconRes called; every
     * construction path in this helper calls setIconRes, so -1 does not occur here.
     */
    public int iconRes;
    public String title;
    public String query;
    /**
     * Comes from one CompanyModuleInfo getter, from a RelatedCompanyEntity, or is fixed by the
     * building case at 0 (many cases) or 1 (gongshan_xinxi and company_quote).
     */
    public int count;
    public String key;

    /**
     * The argument order differs from the field order, so build() must pass values positionally as
     * query, key, count, content, icon, title. Swapping two String arguments would compile and
     * silently mislabel entries.
     */
    public CompanyModuleItem(String query, String key,
        int count, String content, int resId, String title) {
      this.query = query;
      this.key = key;
      this.count = count;
      this.iconRes = resId;
      this.title = title;
    }

    /**
     * Collects fields one setter at a time and passes them to the constructor in build(). There
     * are setters only for count, icon, title and query, so key and extra always reach the
     * constructor as their initial null.
     */
    public static class CompanyModuleItemBuilder {
      /**
       * -1 marks an icon that was never set. count starts at the int default 0 and the strings at
       * null, which is what a case that skips a setter ends up with.
       */
      private int iconRes = -1;
      private String title;
      private String query;
      private int count;
      private String key;
      private String extra;

      /**
       * Each call creates a new item from the builder's current fields. Setters called after
       * build() do not change items already returned.
       */
      public CompanyModuleItem build() {
        return new CompanyModuleItem(query, key, count, extra, iconRes, title);
      }

      public CompanyModuleItemBuilder setCount(int count) {
        this.count = count;
        return this;
      }

      public CompanyModuleItemBuilder setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
      }

      public CompanyModuleItemBuilder setTitle(String title) {
        this.title = title;
        return this;
      }

      public CompanyModuleItemBuilder setQuery(String query) {
        this.query = query;
        return this;
      }
    }
  }

  /**
   * Pairs a related-company type key with its icon resource and offers no setters, so it cannot
   * change after construction. getRelatedModules uses the key both to find a matching entity and
   * to look up the label through getRelatedTypeLabel.
   */
  public static class RelatedTypeSpec {
    private int iconRes;
    private String key;

    public RelatedTypeSpec(String key, int iconRes) {
      this.iconRes = iconRes;
      this.key = key;
    }

    public String getKey() {
      return key;
    }

    public int getIconRes() {
      return iconRes;
    }
  }

  /**
   * Returns one entry per key below, in array order, so the list always has 11 elements. With a
   * non-null dataInfo every key here has a case in createModuleItem, so no element is null. A null
   * dataInfo makes all 11 elements null, because ArrayList stores the nulls that
   * createKeyedModuleItem returns.
   */
  public static List<CompanyModuleItem> getLicenseModules(CompanyModuleInfo dataInfo, String pid,
      String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    // Array order is the order of the returned list. A key added here needs a matching case in
    // createModuleItem; otherwise that position holds null. product_info_count and both land keys
    // get a constant count of 0, while the others read CompanyModuleInfo.
    String[] keys = {"admLicense_count", "tax_quality_count", "check_count", "certificate_count",
        "zhaotoubiao_count", "product_info_count", "wechat_count", "land_public_count",
        "land_transfer_count",
        "customs_count", "zhiquanren_count"};
    int count = keys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(keys[i], dataInfo, pid, name));
    }
    return modules;
  }

  /**
   * Returns 7 elements in key order, all null when dataInfo is null. gongshan_xinxi and
   * company_quote always carry count 1 whatever dataInfo holds, while the other five read their
   * counts from dataInfo.
   */
  public static List<CompanyModuleItem> getFinanceModules(CompanyModuleInfo dataInfo, String pid,
      String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    String[] keys = {"gongshan_xinxi", "rongzi_count", "company_quote", "reports_count",
        "yisi_count",
        "change_count", "shouyi_count"};
    int count = keys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(keys[i], dataInfo, pid, name));
    }
    return modules;
  }

  /**
   * Always builds exactly seven items, one per RelatedTypeSpec in getRelatedTypeSpecs order,
   * however many entities arrive. For each spec, the first entity whose key matches under
   * CommonUtils.isEqual supplies the count and picks the URL. Entities whose key matches no spec
   * are dropped, and no key is set on the resulting items.
   */
  public static List<CompanyModuleItem> getRelatedModules(List<RelatedCompanyEntity> entities,
      String pid) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    // The spec list, not the entity list, drives the loop. This keeps the output length and order
    // fixed even when the server returns entities in another order or omits some.
    List<RelatedTypeSpec> keys = getRelatedTypeSpecs();
    for (RelatedTypeSpec spec : keys) {
      RelatedCompanyEntity current = null;
      // Linear search per spec, so the cost is specs times entities. The break keeps the first
      // match when keys repeat: entities [nearby count 3, nearby count 5] produce a nearby item
      // with count 3.
      for (RelatedCompanyEntity candidate : entities) {
        if (CommonUtils.isEqual(spec.getKey(), candidate.getKey())) {
          current = candidate;
          break;
        }
      }
      // The label comes from the spec key rather than the entity, so it is filled in even when no
      // entity matched. A spec key missing from getRelatedTypeLabel would produce an empty title.
      String title = getRelatedTypeLabel(spec.getKey());
      CompanyModuleItem item;
      String url;
      if (current != null) {
        // URL choice by key. nearby uses the nearby-company URL with a null name, unlike the
        // neighbor_peers case in createModuleItem, which passes the company name. related uses the
        // foreign-investment URL, and every other key goes to the industry-company URL together
        // with that key and pid.
        if (CommonUtils.isEqual(current.getKey(), "nearby")) {
          url = ApiClient.UrlConfig.getNearCompanyUrl(pid, null);
        } else if (CommonUtils.isEqual(current.getKey(), "related")) {
          url = ApiClient.UrlConfig.getForeignInvestmentByIdUrl(pid);
        } else {
          // The industry id is read from the AccountManager2 singleton on every call, so the URL
          // reflects the account state at that moment. For example, key stream with pid p yields
          // getIndustryCompanyUrl("stream", p, industryId).
          url = ApiClient.UrlConfig
              .getIndustryCompanyUrl(current.getKey(), pid, AccountManager2.getInstance().getIndustryId());
        }
        // A fresh builder per spec keeps fields from one iteration out of the next; the count is
        // taken unchanged from the matched entity.
        CompanyModuleItem.CompanyModuleItemBuilder builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(spec.getIconRes());
        builder.setTitle(title);
        builder.setQuery(url);
        builder.setCount(current.getCount());
        item = builder.build();
      } else {
        CompanyModuleItem.CompanyModuleItemBuilder builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(spec.getIconRes());
        builder.setTitle(title);
        builder.setQuery(null);
        builder.setCount(0);
        item = builder.build();
      }
      modules.add(item);
    }
    return modules;
  }

  /**
   * Works like the other group getters but reads the shared highlightKeys array, nine h_ keys, so
   * the list has nine elements (all null when dataInfo is null). Eight of these cases pass true as
   * the last URL flag where their _count twins pass false. h_business_info instead calls the
   * separate getHistoryBusinessInfoUrl.
   */
  public static List<CompanyModuleItem> getHighlightModules(CompanyModuleInfo dataInfo, String pid,
      String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    int count = highlightKeys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(highlightKeys[i], dataInfo, pid, name));
    }
    return modules;
  }

  public static List<CompanyModuleItem> getIpModules(CompanyModuleInfo dataInfo, String pid,
      String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    String[] keys = {"trademarks_count", "patents_count", "copyrights_count", "soft_count",
        "domains_count"};
    int count = keys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(keys[i], dataInfo, pid, name));
    }
    return modules;
  }

  public static List<CompanyModuleItem> getLawFirmModules(CompanyModuleInfo dataInfo, String pid,
      String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    String[] keys = {"lawscustomer_count", "lawscase_count", "lawstrademark_count",
        "lawspatent_count"};
    int count = keys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(keys[i], dataInfo, pid, name));
    }
    return modules;
  }

  /**
   * Returns 2 elements, social-security head count first and salary distribution second, both
   * counted from dataInfo.
   */
  public static List<CompanyModuleItem> getSocialSecurityModules(CompanyModuleInfo dataInfo,
      String pid, String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    String[] keys = {"shebao_count", "salary_count"};
    int count = keys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(keys[i], dataInfo, pid, name));
    }
    return modules;
  }

  /**
   * Returns 14 elements in key order. All of them except lian_count pass false as the last URL
   * flag; lian_count calls getRecordInformationUrl, which takes only pid. With a null
   * companyModuleInfo the list is 14 nulls.
   */
  public static List<CompanyModuleItem> getLegalCaseModules(CompanyModuleInfo companyModuleInfo,
      String pid, String name) {
    List<CompanyModuleItem> modules = new ArrayList<>();
    String[] keys = {"courtnotice_count", "lawsuits_count", "notice_count", "executions_count",
        "executedpersons_count", "equity_change_count", "lian_count", "abnormals_count",
        "administrative_sanction_count", "equity_qualitie_count", "equity_freeze_count",
        "overduetax_count", "mortgage_count", "auctions_count"};
    int count = keys.length;
    for (int i = 0; i < count; i++) {
      modules.add(createKeyedModuleItem(keys[i], companyModuleInfo, pid, name));
    }
    return modules;
  }

  /**
   * Maps a key to a fully built item, or returns null for a null argument or an unknown key. Each
   * case fixes icon and title, builds the query from ApiClient.UrlConfig with pid and sometimes
   * name, and sets the count from a CompanyModuleInfo getter or a constant. dataInfo must be
   * non-null even for cases that never read it, such as bond_info_count, because the guard runs
   * first.
   */
  public static CompanyModuleItem createModuleItem(String key, CompanyModuleInfo dataInfo,
      String pid, String name) {
    // The guard has to come before the switch, since switching on a null String throws
    // NullPointerException. It also means a null dataInfo yields null even for keys whose count is
    // a constant.
    if (dataInfo == null || key == null) {
      return null;
    }
    // The String switch compares keys with equals, so they must match exactly and
    // case-sensitively, for example "admLicense_count" with its capital L. Several pairs share a
    // title, such as the h_ and _count variants, so callers that need to tell entries apart should
    // use the key, not the title.
    switch (key) {
      case "gongshan_xinxi":
        // builder is declared inside this first case, but the whole switch body is one scope.
        // Every later case reuses the variable by assigning a new builder to it. Moving or
        // deleting this case means moving the declaration too, or the later cases stop compiling.
        CompanyModuleItem.CompanyModuleItemBuilder builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_business);
        builder.setTitle("工商信息");
        builder.setQuery(ApiClient.UrlConfig.getBusinessInfoUrl(pid, null));
        // The count is fixed at 1 rather than read from dataInfo, so this entry never has a zero
        // count; company_quote does the same.
        builder.setCount(1);
        return builder.build();
      // Uses the same title and icon as gongshan_xinxi but the separate history business-info URL
      // and getChangeRecordHCount; it is the first entry of highlightKeys.
      case "h_business_info":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_business);
        builder.setTitle("工商信息");
        builder.setQuery(ApiClient.UrlConfig.getHistoryBusinessInfoUrl(pid));
        builder.setCount(dataInfo.getChangeRecordHCount());
        return builder.build();
      case "rongzi_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setTitle("融资信息");
        builder.setIconRes(R.string.icon_font_ic_financing_process);
        builder.setQuery(ApiClient.UrlConfig.getFinanceHistoryUrl(pid));
        builder.setCount(dataInfo.getFinanceCount());
        return builder.build();
      case "company_quote":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_list);
        builder.setTitle("上市信息");
        builder.setQuery(ApiClient.UrlConfig.getFinanceCompanyListUrl(pid));
        builder.setCount(1);
        return builder.build();
      case "reports_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_annual_report);
        builder.setTitle("企业年报");
        builder.setQuery(ApiClient.UrlConfig.getAnnualReportListUrl(pid));
        builder.setCount(dataInfo.getReportsCount());
        return builder.build();
      case "yisi_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_business_relations);
        builder.setTitle("企业关系");
        builder.setQuery(ApiClient.UrlConfig.getDoubtfulRelationUrl(pid));
        builder.setCount(dataInfo.getYisiCount());
        return builder.build();
      case "change_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_change);
        builder.setTitle("变更记录");
        builder.setQuery(ApiClient.UrlConfig.getBusinessInfoUrl(pid, "change_records"));
        builder.setCount(dataInfo.getChangeCount());
        return builder.build();
      // First of the h_ and _count pairs. The h_ variant passes true as the last argument of
      // getOpenCourtNoticeUrl and reads getOpenCourtHCount, while courtnotice_count passes false
      // and reads getCourtnoticeCount. The same flag split repeats for lawsuits, court notices,
      // executions, executed persons, administrative sanctions, equity pledges, mortgages,
      // abnormals and trademarks.
      case "h_kaiting_gonggao":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_hold_court);
        builder.setQuery(ApiClient.UrlConfig.getOpenCourtNoticeUrl(pid, name, true));
        builder.setTitle("开庭公告");
        builder.setCount(dataInfo.getOpenCourtHCount());
        return builder.build();
      case "courtnotice_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_hold_court);
        builder.setTitle("开庭公告");
        builder.setQuery(ApiClient.UrlConfig.getOpenCourtNoticeUrl(pid, name, false));
        builder.setCount(dataInfo.getCourtnoticeCount());
        return builder.build();
      case "h_lawsuit":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_litigation);
        builder.setQuery(ApiClient.UrlConfig.getJudgeChartsUrl(pid, true));
        builder.setTitle("法律诉讼");
        builder.setCount(dataInfo.getLawsuitHCount());
        return builder.build();
      case "lawsuits_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_litigation);
        builder.setTitle("法律诉讼");
        builder.setQuery(ApiClient.UrlConfig.getJudgeChartsUrl(pid, false));
        builder.setCount(dataInfo.getLawsuitsCount());
        return builder.build();
      // h_terminal and terminal_count, like h_limit and limit_count below, set count 0 in both
      // variants. Only the flag passed to the URL builder tells each pair apart.
      case "h_terminal":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_final_case);
        builder.setQuery(ApiClient.UrlConfig.getCompanyLimitConsumeUrl(pid, name, true));
        builder.setTitle("终本案件");
        builder.setCount(0);
        return builder.build();
      case "terminal_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_final_case);
        builder.setTitle("终本案件");
        builder.setQuery(ApiClient.UrlConfig.getCompanyLimitConsumeUrl(pid, name, false));
        builder.setCount(0);
        return builder.build();
      case "h_limit":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_consumption);
        builder.setQuery(ApiClient.UrlConfig.getLimitConsumeUrl(pid, name, true));
        builder.setTitle("限制消费令");
        builder.setCount(0);
        return builder.build();
      case "limit_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_consumption);
        builder.setTitle("限制消费令");
        builder.setQuery(ApiClient.UrlConfig.getLimitConsumeUrl(pid, name, false));
        builder.setCount(0);
        return builder.build();
      case "h_executed_person":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_executed);
        builder.setQuery(ApiClient.UrlConfig.getExecutedPersonListUrl(pid, true));
        builder.setTitle("被执行人");
        builder.setCount(dataInfo.getExecutedPersonHCount());
        return builder.build();
      case "h_execution":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_break_faith);
        builder.setQuery(ApiClient.UrlConfig.getExecutedListUrl(pid, true));
        builder.setTitle("失信信息");
        builder.setCount(dataInfo.getExecutionHCount());
        return builder.build();
      case "executions_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_break_faith);
        builder.setQuery(ApiClient.UrlConfig.getExecutedListUrl(pid, false));
        builder.setTitle("失信信息");
        builder.setCount(dataInfo.getExecutionsCount());
        return builder.build();
      case "executedpersons_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_executed);
        builder.setQuery(ApiClient.UrlConfig.getExecutedPersonListUrl(pid, false));
        builder.setTitle("被执行人");
        builder.setCount(dataInfo.getExecutedpersonsCount());
        return builder.build();
      case "h_judicial":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_assist);
        builder.setQuery(ApiClient.UrlConfig.getDmJudicialAidUrl(pid, true));
        builder.setTitle("司法协助");
        builder.setCount(0);
        return builder.build();
      case "equity_change_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_assist);
        builder.setTitle("司法协助");
        builder.setQuery(ApiClient.UrlConfig.getDmJudicialAidUrl(pid, false));
        builder.setCount(dataInfo.getEquityChangeCount());
        return builder.build();
      case "h_equity_pledged":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_pledged);
        builder.setQuery(ApiClient.UrlConfig.getEquityPledgeeUrl(pid, true));
        builder.setTitle("股权出质");
        builder.setCount(dataInfo.getEquityPledgeHCount());
        return builder.build();
      case "lian_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_filing);
        builder.setTitle("立案信息");
        builder.setQuery(ApiClient.UrlConfig.getRecordInformationUrl(pid));
        builder.setCount(dataInfo.getLianCount());
        return builder.build();
      // h_partner never calls setQuery, so its item has a null query; h_related and h_admlicense
      // behave the same way and likewise have no _count twin in any group here.
      case "h_partner":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_shareholder);
        builder.setTitle("历史股东");
        builder.setCount(dataInfo.getParterHCount());
        return builder.build();

      case "tax_quality_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_grade);
        builder.setTitle("税务评级");
        builder.setQuery(ApiClient.UrlConfig.getTaxRatingUrl(pid));
        builder.setCount(dataInfo.getTaxQualityCount());
        return builder.build();
      case "h_related":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_outbound);
        builder.setTitle("对外投资");
        builder.setCount(dataInfo.getRelatedHCount());
        return builder.build();
      // Opens the same foreign-investment URL that getRelatedModules chooses for an entity keyed
      // related, but takes its count from dataInfo.
      case "related_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_outbound);
        builder.setTitle("对外投资");
        builder.setQuery(ApiClient.UrlConfig.getForeignInvestmentByIdUrl(pid));
        builder.setCount(dataInfo.getRelatedCount());
        return builder.build();
      case "certificate_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_certificate);
        builder.setTitle("资质证书");
        builder.setQuery(ApiClient.UrlConfig.getCertificateUrl(pid));
        builder.setCount(dataInfo.getCertificateCount());
        return builder.build();
      case "zhaotoubiao_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_bidding);
        builder.setTitle("招投标");
        // name reaches getBidTenderUrl as given. The count getter here is getTender_count, whose
        // name does not follow the key the way most other getters do.
        builder.setQuery(ApiClient.UrlConfig.getBidTenderUrl(pid, name));
        builder.setCount(dataInfo.getTender_count());
        return builder.build();
      case "product_info_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_product);
        builder.setTitle("产品信息");
        builder.setQuery(ApiClient.UrlConfig.getProductInfoUrl(pid, name));
        // Listed in getLicenseModules, yet its count is fixed at 0 rather than read from dataInfo,
        // so the group's numbers are not all data-driven.
        builder.setCount(0);
        return builder.build();
      case "zhiquanren_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_pledgee);
        builder.setTitle("质权人");
        builder.setQuery(ApiClient.UrlConfig.getPledgeeUrl(pid));
        builder.setCount(dataInfo.getZhiquanrenCount());
        return builder.build();
      case "h_notice":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_court);
        builder.setQuery(ApiClient.UrlConfig.getCourtNoticeUrl(pid, name, true));
        builder.setTitle("法院公告");
        builder.setCount(dataInfo.getNoticeHCount());
        return builder.build();
      case "notice_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_court);
        builder.setTitle("法院公告");
        builder.setQuery(ApiClient.UrlConfig.getCourtNoticeUrl(pid, name, false));
        builder.setCount(dataInfo.getNoticeCount());
        return builder.build();
      case "notice_urge_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_reminder);
        builder.setTitle("公示催告");
        builder.setQuery(ApiClient.UrlConfig.getNoticeUrgeUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "abnormals_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_abnormal);
        builder.setQuery(ApiClient.UrlConfig.getAbnormalListUrl(pid, false));
        builder.setTitle("经营异常");
        builder.setCount(dataInfo.getAbnormalsCount());
        return builder.build();
      case "h_abnormal":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_abnormal);
        builder.setQuery(ApiClient.UrlConfig.getAbnormalListUrl(pid, true));
        builder.setTitle("经营异常");
        builder.setCount(0);
        return builder.build();
      case "admLicense_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_administration);
        builder.setTitle("行政许可");
        builder.setQuery(ApiClient.UrlConfig.getAdmLicenceUrl(pid));
        builder.setCount(dataInfo.getAdmLicenseCount());
        return builder.build();

      case "h_admlicense":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_administration);
        builder.setTitle("行政许可");
        builder.setCount(0);
        return builder.build();

      case "h_administrative_punishment":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_ad_penalty);
        builder.setQuery(ApiClient.UrlConfig.getAdministrativeSanctionUrl(pid, name, true));
        builder.setTitle("行政处罚");
        builder.setCount(dataInfo.getAdministrativePunishmentHCount());
        return builder.build();
      case "administrative_sanction_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_ad_penalty);
        builder.setTitle("行政处罚");
        builder.setQuery(ApiClient.UrlConfig.getAdministrativeSanctionUrl(pid, name, false));
        builder.setCount(dataInfo.getAdministrativeSanctionCount());
        return builder.build();
      case "equity_freeze_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_frozen);
        builder.setTitle("股权冻结");
        builder.setQuery(ApiClient.UrlConfig.getEquityFreezeUrl(pid, false));
        builder.setCount(dataInfo.getEquityFreezeCount());
        return builder.build();
      case "overduetax_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_tax_violation);
        builder.setTitle("税收违法");
        builder.setQuery(ApiClient.UrlConfig.getOverdueTaxUrl(pid, false));
        builder.setCount(dataInfo.getOverduetaxCount());
        return builder.build();
      case "equity_qualitie_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_pledged);
        builder.setTitle("股权出质");
        builder.setQuery(ApiClient.UrlConfig.getEquityPledgeeUrl(pid, false));
        builder.setCount(dataInfo.getEquityQualitieCount());
        return builder.build();
      case "h_mortgages":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_chattel_mortgage);
        builder.setQuery(ApiClient.UrlConfig.getChattelMortgageUrl(pid, true));
        builder.setTitle("动产抵押");
        builder.setCount(dataInfo.getMortgagesHCount());
        return builder.build();
      case "mortgage_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_chattel_mortgage);
        builder.setTitle("动产抵押");
        builder.setQuery(ApiClient.UrlConfig.getChattelMortgageUrl(pid, false));
        builder.setCount(dataInfo.getMortgageCount());
        return builder.build();
      case "auctions_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_auction);
        builder.setTitle("司法拍卖");
        builder.setQuery(ApiClient.UrlConfig.getAuctionListUrl(pid, false));
        builder.setCount(dataInfo.getAuctionsCount());
        return builder.build();
      case "customs_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_Import_and_export);
        builder.setTitle("进出口信用");
        builder.setQuery(ApiClient.UrlConfig.getCustomsUrl(pid));
        builder.setCount(dataInfo.getCustomsCount());
        return builder.build();
      case "wechat_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_wechat);
        builder.setTitle("微信公众号");
        builder.setQuery(ApiClient.UrlConfig.getOfficialAccountsUrl(pid));
        builder.setCount(dataInfo.getWechatCount());
        return builder.build();
      case "h_trade":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_trademark);
        builder.setQuery(ApiClient.UrlConfig.getCompanyTypeUrl(pid, "trademark_list", true));
        builder.setTitle("商标信息");
        builder.setCount(0);
        return builder.build();
      case "trademarks_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_trademark);
        builder.setTitle("商标信息");
        builder.setQuery(ApiClient.UrlConfig.getCompanyTypeUrl(pid, "trademark_list", false));
        builder.setCount(dataInfo.getTrademarksCount());
        return builder.build();
      case "h_domains":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_website);
        // Both website-record keys call getDomainUrl(pid) without a flag, so h_domains and
        // domains_count open the same URL and differ only in count (0 versus getDomainsCount).
        builder.setQuery(ApiClient.UrlConfig.getDomainUrl(pid));
        builder.setTitle("网站备案");
        builder.setCount(0);
        return builder.build();
      case "patents_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_patent);
        builder.setTitle("专利信息");
        builder.setQuery(ApiClient.UrlConfig.getCompanyTypeUrl(pid, "patent_list", false));
        builder.setCount(dataInfo.getPatentsCount());
        return builder.build();
      case "copyrights_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_copyright);
        builder.setTitle("著作权");
        builder.setQuery(ApiClient.UrlConfig.getCompanyTypeUrl(pid, "copyright_original", false));
        builder.setCount(dataInfo.getOriginalCount());
        return builder.build();
      case "soft_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_software_works);
        builder.setTitle("软件著作权");
        builder.setQuery(ApiClient.UrlConfig.getCompanyTypeUrl(pid, "copyright_soft", false));
        builder.setCount(dataInfo.getSoftCount());
        return builder.build();
      case "domains_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_website);
        builder.setTitle("网站备案");
        builder.setQuery(ApiClient.UrlConfig.getDomainUrl(pid));
        builder.setCount(dataInfo.getDomainsCount());
        return builder.build();
      case "salary_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_wages);
        builder.setTitle("工资分布");
        builder.setQuery(ApiClient.UrlConfig.getSalaryDistUrl(pid));
        builder.setCount(dataInfo.getSalaryCount());
        return builder.build();
      case "shebao_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_social_security);
        builder.setTitle("社保缴纳人数");
        builder.setQuery(ApiClient.UrlConfig.getSocialSecurityListUrl(pid));
        builder.setCount(dataInfo.getShebaoCount());
        return builder.build();

      case "delivery_notice_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_service);
        builder.setTitle("送达公告");
        builder.setQuery(ApiClient.UrlConfig.getIdSuffixUrl(pid, name));
        builder.setCount(0);
        return builder.build();
      // Passes the company name to getNearCompanyUrl, whereas the nearby branch in
      // getRelatedModules passes null for it; the count comes from getNearByCount.
      case "neighbor_peers":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_nearby_peers);
        builder.setTitle("附近同行");
        builder.setQuery(ApiClient.UrlConfig.getNearCompanyUrl(pid, name));
        builder.setCount(dataInfo.getNearByCount());
        return builder.build();

      case "recuitment_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_recruit);
        builder.setQuery(ApiClient.UrlConfig.getRecruitInfoUrl(pid));
        builder.setTitle("招聘信息");
        builder.setCount(dataInfo.getJobCount());
        return builder.build();

      case "bond_info_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_bond);
        builder.setTitle("债券信息");
        builder.setQuery(ApiClient.UrlConfig.getBondInfoUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "land_transfer_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_land_transfer);
        builder.setTitle("土地转让");
        builder.setQuery(ApiClient.UrlConfig.getLandInfoListUrl(pid, null));
        builder.setCount(0);
        return builder.build();
      case "land_pledge_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_land_mortgage);
        builder.setTitle("土地质押");
        builder.setQuery(ApiClient.UrlConfig.getLandPledgeUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "land_public_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_publicity_of_plots);
        builder.setTitle("地块公示");
        builder.setQuery(ApiClient.UrlConfig.getLandInfoListUrl(pid, null));
        builder.setCount(0);
        return builder.build();
      case "land_else_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_other);
        builder.setTitle("其他土地信息");
        builder.setQuery(ApiClient.UrlConfig.getLandInfoUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "purchase_land_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_land_purchase);
        builder.setTitle("购地信息");
        builder.setQuery(ApiClient.UrlConfig.getPurchaseLandUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "core_team_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_core_team);
        builder.setTitle("核心团队");
        builder.setQuery(ApiClient.UrlConfig.getCoreTeamUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "environmental_penalties_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_environmental);
        builder.setTitle("环保处罚");
        builder.setQuery(ApiClient.UrlConfig.getEnvironmentalPenaltyUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "simple_cancellation_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_cancellation);
        builder.setTitle("简易注销");
        builder.setQuery(ApiClient.UrlConfig.getSimpleCancellationUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "owe_taxes_notice_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_tax_arrears);
        builder.setTitle("欠税公告");
        builder.setQuery(ApiClient.UrlConfig.getOweTaxNoticeUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "financial_analysis":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_financial_analysis);
        builder.setTitle("财务简析");
        builder.setQuery(ApiClient.UrlConfig.getFinancialAnalysisUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "double_check_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_random_check);
        builder.setQuery(ApiClient.UrlConfig.getDoubleRandomCheckUrl(pid, false));
        builder.setTitle("双随机检查");
        builder.setCount(0);
        return builder.build();
      case "check_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_spot_check);
        builder.setQuery(ApiClient.UrlConfig.getCheckUpListUrl(pid, false));
        builder.setTitle("抽查检查");
        builder.setCount(dataInfo.getCheckCount());
        // check_count belongs to getLicenseModules and reads getCheckCount. double_check_count
        // above uses a different URL builder and a constant 0 count, although both pass false as
        // the flag.
        return builder.build();
      case "business_events_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_enterprise_business);
        builder.setTitle("企业业务");
        builder.setQuery(ApiClient.UrlConfig.getBusinessEventsUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "intellectual_property_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_intellectual_property);
        builder.setTitle("知识产权出质");
        builder.setQuery(ApiClient.UrlConfig.getIntellectualPropertyUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "shouyi_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_beneficiary);
        builder.setTitle("最终受益人");
        builder.setQuery(ApiClient.UrlConfig.getBeneficialOwnerUrl(pid));
        builder.setCount(dataInfo.getShouyiCount());
        return builder.build();
      case "compete_info__count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_competing_information);
        builder.setTitle("竞品信息");
        builder.setQuery(ApiClient.UrlConfig.getCompeteInfoUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "equity_pledge_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_equity_pledge);
        builder.setTitle("股权质押");
        builder.setQuery(ApiClient.UrlConfig.getEquityPledgeUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "equity_structure":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_stock_right);
        builder.setTitle("股权结构");
        builder.setQuery(ApiClient.UrlConfig.getEquityStructureUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "raise_fund_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_fund);
        builder.setTitle("私募基金");
        builder.setQuery(ApiClient.UrlConfig.getPrivateFundUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "real_control":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_power);
        builder.setTitle("实际控制权");
        builder.setQuery(ApiClient.UrlConfig.getRealControlUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "partners_info":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_shareholder);
        builder.setTitle("股东信息");
        builder.setQuery(ApiClient.UrlConfig.getPartnersInfoUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "company_notice":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_publicity);
        builder.setTitle("企业公示");
        builder.setQuery(ApiClient.UrlConfig.getCompanyNoticeUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "client_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_customer);
        builder.setTitle("客户");
        builder.setQuery(ApiClient.UrlConfig.getClientUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "weibo_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_micro_blog);
        builder.setTitle("微博");
        builder.setQuery(ApiClient.UrlConfig.getWeiboUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "news_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_news);
        builder.setQuery(ApiClient.UrlConfig.getCompanyNewsUrl(pid));
        builder.setTitle("新闻舆情");
        builder.setCount(0);
        return builder.build();
      case "research_report_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_presentation);
        builder.setTitle("公告研报");
        builder.setQuery(ApiClient.UrlConfig.getResearchReportUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "highly_illegal_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_Illegal);
        builder.setTitle("严重违法");
        builder.setQuery(ApiClient.UrlConfig.getAdministrativeSanctionSimpleUrl(pid, name));
        builder.setCount(0);
        return builder.build();
      case "provider_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_supplier);
        builder.setTitle("供应商");
        builder.setQuery(ApiClient.UrlConfig.getProviderUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "clear_info_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_liquidation);
        builder.setTitle("清算信息");
        builder.setQuery(ApiClient.UrlConfig.getClearInfoUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "evaluate_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_assessment);
        builder.setTitle("询价评估");
        builder.setQuery(ApiClient.UrlConfig.getEvaluateUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "invest_organization_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_qfll);
        builder.setTitle("投资机构");
        builder.setQuery(ApiClient.UrlConfig.getInvestOrganizationUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "invest_event_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_investment_events);
        builder.setTitle("投资事件");
        builder.setQuery(ApiClient.UrlConfig.getInvestEventUrl(pid));
        builder.setCount(0);
        return builder.build();

      case "main_people":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_key_personnel);
        builder.setTitle("主要人员");
        builder.setQuery(ApiClient.UrlConfig.getMainPeopleUrl(pid, null));
        builder.setCount(0);
        return builder.build();
      // The only case that never calls setCount, so its count is the builder's int default of 0,
      // the same value the neighbouring cases set explicitly.
      case "real_controller":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_control);
        builder.setTitle("实际控制人");
        builder.setQuery(ApiClient.UrlConfig.getActuallyControlUrl(pid));
        return builder.build();
      case "dianxin_license_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_telecom);
        builder.setTitle("电信许可");
        builder.setQuery(ApiClient.UrlConfig.getTelecomLicenseUrl(pid));
        builder.setCount(0);
        return builder.build();
      case "commercial_franchise_count":
        builder = new CompanyModuleItem.CompanyModuleItemBuilder();
        builder.setIconRes(R.string.icon_font_ic_commercial_licensing);
        builder.setTitle("商业特许经营");
        builder.setQuery(ApiClient.UrlConfig.getCommercialFranchiseUrl(pid));
        builder.setCount(0);
        return builder.build();
      // A law firm's agency pages (getLawFirmModules), opened through their zdao links.
      case "lawscustomer_count":
        // Each law-firm case passes a link segment to createLawFirmItem instead of building a URL
        // through ApiClient.UrlConfig. The segment is the key without its _count suffix, for
        // example lawscase_count becomes lawscase.
        return createLawFirmItem(R.string.icon_font_ic_customer, "代理客户", "lawscustomer", pid,
            dataInfo.getLawscustomerCount());
      case "lawscase_count":
        return createLawFirmItem(R.string.icon_font_ic_litigation, "代理案件", "lawscase", pid,
            dataInfo.getLawscaseCount());
      case "lawstrademark_count":
        return createLawFirmItem(R.string.icon_font_ic_trademark, "代理商标", "lawstrademark", pid,
            dataInfo.getLawstrademarkCount());
      case "lawspatent_count":
        return createLawFirmItem(R.string.icon_font_ic_patent, "代理专利", "lawspatent", pid,
            dataInfo.getLawspatentCount());

      // Any key not listed above ends here and yields null. That includes a typo or a key added to
      // a group array without a case, and the group getters then store null at that position.
      default:
        return null;
    }
  }

  private static CompanyModuleItem createLawFirmItem(int iconRes, String title, String link,
      String pid, int count) {
    CompanyModuleItem.CompanyModuleItemBuilder builder = new CompanyModuleItem.CompanyModuleItemBuilder();
    builder.setIconRes(iconRes);
    builder.setTitle(title);
    builder.setQuery("zdao://zd/" + link + "?id=" + pid);
    builder.setCount(count);
    return builder.build();
  }

  /**
   * Every group getter goes through this wrapper. The builder has no key setter, so the key is
   * written onto the finished item here, letting callers identify entries by key even where titles
   * repeat.
   */
  public static CompanyModuleItem createKeyedModuleItem(String key,
      CompanyModuleInfo companyModuleInfo, String pid, String name) {
    CompanyModuleItem item = createModuleItem(key, companyModuleInfo, pid, name);
    // The null check is needed because createModuleItem returns null for unknown keys or null
    // data. A null result passes through unchanged, so callers receive null rather than an
    // exception.
    if (item != null) {
      item.key = key;
    }
    return item;
  }

  private static String getRelatedTypeLabel(String key) {
    // Starts from an empty string so a key without a case returns "" instead of null. A null key
    // would throw from the String switch, but getRelatedModules only passes the non-null spec
    // keys.
    String name = "";
    switch (key) {
      case "stream":
        name = "上下游关系";
        break;
      case "nearby":
        name = "附近相似公司";
        break;
      case "same_investor":
        name = "相同投资人";
        break;
      case "same_legal_person":
        name = "同一法人";
        break;
      case "equity_relationship":
        name = "有股权关系";
        break;
      case "branch":
        name = "分公司";
        break;
      case "related_company":
        name = "关联企业";
        break;
    }
    return name;
  }

  /**
   * Builds a new list on each call. Its order is the order of the items getRelatedModules returns:
   * equity_relationship first, then nearby, same_legal_person, same_investor, stream, branch and
   * related_company last.
   */
  private static List<RelatedTypeSpec> getRelatedTypeSpecs() {
    List<RelatedTypeSpec> keys = new LinkedList<>();
    // Each spec key must also have a label case in getRelatedTypeLabel. To match an entity it must
    // equal the key the server uses in RelatedCompanyEntity, or the item always ends up with a
    // null query and count 0.
    keys.add(new RelatedTypeSpec("equity_relationship", R.string.icon_font_ic_related_company_stock_rights));
    keys.add(new RelatedTypeSpec("nearby", R.string.icon_font_ic_related_company_nearby));
    keys.add(new RelatedTypeSpec("same_legal_person", R.string.icon_font_ic_related_company_same_legal_person));
    keys.add(new RelatedTypeSpec("same_investor", R.string.icon_font_ic_company_identical));
    keys.add(new RelatedTypeSpec("stream", R.string.icon_font_ic_related_company_upstream_downstream));
    keys.add(new RelatedTypeSpec("branch", R.string.icon_font_ic_related_company_branch));
    keys.add(new RelatedTypeSpec("related_company", R.string.icon_font_ic_related_company_relevancy));
    return keys;
  }

  /**
   * Keys for getHighlightModules, in the order of its returned list. As a static field it is
   * initialized when the class loads, before any of the static methods above can read it. Each
   * entry needs a matching case in createModuleItem, or the highlight list gets null at that
   * position.
   */
  public static String[] highlightKeys = new String[]{"h_business_info", "h_kaiting_gonggao",
      "h_lawsuit", "h_notice",
      "h_execution", "h_executed_person", "h_administrative_punishment", "h_equity_pledged",
      "h_mortgages"};
}
