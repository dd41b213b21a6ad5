/*
 * Holds an extended company profile decoded from JSON by Gson, with each field mapped to its JSON
 * key through @SerializedName. Nested types cover the phones, cover, products, WeChatPublic
 * entries, finance history and sponsors. The class and each of its nested types is Serializable,
 * so the whole object graph can be written out as one object. Most methods only return fields. A
 * few derive display values: the auth status as an int, a normalized company web address, the
 * first industry mark, and a tag list that puts that mark ahead of the business entries without
 * repeating it.
 */
package com.pelrofen.zdao.company.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.ZDaoApplicationLike;
import com.pelrofen.zdao.company.IndustryHelper;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompanyExtendInfo implements Serializable {

  @SerializedName(value = "admin_status")
  private int mAdminStatus;

  /**
   * Kept as text; getAuthStatusInt turns it into a number.
   */
  @SerializedName(value = "auth_status")
  private String mAuthStatus;

  @SerializedName(value = "auth_user")
  private String mAuthUser;

  @SerializedName(value = "source")
  private String mSource;

  @SerializedName(value = "style")
  private String mStyle;

  @SerializedName(value = "simple_name")
  private String mSimpleName;

  //英文名
  @SerializedName(value = "english_name")
  private String mEnglishName;

  //logo 图标
  @SerializedName(value = "logo_url")
  private String mLogoUrl;

  //logo 中文缩写后的字符串
  @SerializedName(value = "logo_cname")
  private String mLogoCname;

  /**
   * 公司经营业务
   */
  @SerializedName(value = "business")
  private String[] mBusiness;

  //公司人数规模
  @SerializedName(value = "scale")
  private String mScale;

  //公司营业额
  @SerializedName(value = "revenue")
  private String mRevenue;

  /**
   * 公司所属行业
   */
  @SerializedName(value = "industries")
  private String[] mIndustries;

  /**
   * Integer fields read 0 when the JSON omits their key, because Gson then leaves the Java default
   * in place.
   */
  @SerializedName(value = "with_description")
  private int mWithDescription;

  /**
   * 公司简介
   */
  @SerializedName(value = "description")
  private String mDescription;

  @SerializedName(value = "telephone")
  private String[] mTelephone;

  @SerializedName(value = "email")
  private String mEmail;

  @SerializedName(value = "address")
  private String mAddress;

  /**
   * Two-level array in which each inner array is one contact row.
   */
  @SerializedName(value = "contacts")
  private String[][] mContacts;

  @SerializedName(value = "company_phones")
  private CompanyPhone mCompanyPhone;

  @SerializedName(value = "client_list")
  private String[] mClientList;

  @SerializedName(value = "rival_companies")
  private String[] mRivalCompanies;

  @SerializedName(value = "upload_time")
  private String mUploadTime;

  @SerializedName(value = "key_words")
  private String[] mKeyWords;

  @SerializedName(value = "cover_url")
  private CoverUrl mCoverUrl;

  @SerializedName(value = "product_num")
  private int mProductNum;

  /**
   * The field and its getter keep the spelling ComanyProducts. product_num is a separate count,
   * and this class never compares it with this array's length.
   */
  @SerializedName(value = "product_info")
  private CompanyProduct[] mComanyProducts;

  @SerializedName(value = "company_web")
  private String[] mCompanyWeb;

  @SerializedName(value = "wechat_publics")
  private WeChatPublic[] mWeChatPublics;

  @SerializedName(value = "finance_history")
  private FinanceHistory[] mFinanceHistory;

  /**
   * Array getters return the stored arrays themselves, not copies, so a caller writing into one
   * changes this object.
   */
  public String[] getClientList() {
    return mClientList;
  }

  public int getAdminStatus() {
    return mAdminStatus;
  }

  public String getAuthStatus() {
    return mAuthStatus;
  }

  /**
   * Null or empty text gives 0; any other text is parsed, so "2" gives 2. Text that is not a whole
   * number makes Integer.parseInt throw NumberFormatException.
   */
  public int getAuthStatusInt() {
    return TextUtils.isEmpty(mAuthStatus) ? 0 : Integer.parseInt(mAuthStatus);
  }

  public String getAuthUser() {
    return mAuthUser;
  }

  public String getSource() {
    return mSource;
  }

  public String getStyle() {
    return mStyle;
  }

  public String getSimpleName() {
    return mSimpleName;
  }

  public String getEnglishName() {
    return mEnglishName;
  }

  public String getLogoUrl() {
    return mLogoUrl;
  }

  public String getLogoCname() {
    return mLogoCname;
  }


  public String[] getBusiness() {
    return mBusiness;
  }

  public String getScale() {
    return mScale;
  }

  public String getRevenue() {
    return mRevenue;
  }

  public String[] getIndustries() {
    return mIndustries;
  }

  public int getWithDescription() {
    return mWithDescription;
  }

  public String getDescription() {
    return mDescription;
  }

  public String[] getTelephone() {
    return mTelephone;
  }

  public String getEmail() {
    return mEmail;
  }

  public String getAddress() {
    return mAddress;
  }

  public String[][] getContacts() {
    return mContacts;
  }

  public CompanyPhone getCompanyPhone() {
    return mCompanyPhone;
  }

  public String[] getRivalCompanies() {
    return mRivalCompanies;
  }

  public String getUploadTime() {
    return mUploadTime;
  }

  public String[] getKeyWords() {
    return mKeyWords;
  }

  public CoverUrl getCoverUrl() {
    return mCoverUrl;
  }

  public int getProductNum() {
    return mProductNum;
  }

  public CompanyProduct[] getComanyProducts() {
    return mComanyProducts;
  }

  public String[] getCompanyWeb() {
    return mCompanyWeb;
  }

  //获得有效的 公司网址  http://域名
  public String getDisplayCompanyWeb() {
    if (!CommonUtils.isEmpty((Object[]) mCompanyWeb)) {
      for (String web : mCompanyWeb) {
        if (!TextUtils.isEmpty(web)) {
          try {
            Uri uri = Uri.parse(web);
            String host = uri.getHost();
            if (host != null) {
              return "http://" + host;
            }
          } catch (Exception e) {
            // A failure on one entry is printed, and the loop moves on to the next entry.
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }

  public WeChatPublic[] getWeChatPublics() {
    return mWeChatPublics;
  }

  public FinanceHistory[] getFinanceHistory() {
    return mFinanceHistory;
  }

  /**
   * True for any non-null array with at least one entry, even when those entries are empty
   * strings.
   */
  public boolean hasBusiness() {
    return mBusiness != null && mBusiness.length > 0;
  }

  /**
   * Builds the tag list with the industry mark first, then the business entries in their own
   * order. Only the first entry equal to the mark is removed, because List.remove(Object) drops
   * one match. So mark A with business [B, A, C] gives [A, B, C], while business [A, A] gives [A,
   * A]. A null or empty mark adds no lead tag. A new list is returned on every call, and it is
   * empty when there is neither a mark nor any business.
   */
  public List<String> getMasks() {
    List<String> strings = new ArrayList<>();
    String industryMark = getIndustryMark();

    if (mBusiness != null) {
      if (!TextUtils.isEmpty(industryMark)) {
        strings.add(industryMark);
      }

      List<String> businessList = new ArrayList<>();
      Collections.addAll(businessList, mBusiness);
      if (businessList.contains(industryMark)) {
        businessList.remove(industryMark);
      }
      strings.addAll(businessList);
    } else {
      if (!TextUtils.isEmpty(industryMark)) {
        strings.add(industryMark);
      }
    }
    return strings;
  }

  /**
   * Asks the IndustryHelper instance, obtained with the application context, for a mark for each
   * industry in array order, and returns the first non-empty one. For example, industries [x, y]
   * where only y has a mark returns y's mark. Returns null when the array is null or empty, or
   * when no industry has a mark.
   */
  public String getIndustryMark() {
    if (mIndustries != null && mIndustries.length > 0) {
      IndustryHelper intance = IndustryHelper
          .getInstance(ZDaoApplicationLike.getApplicationContext());
      for (int i = 0; i < mIndustries.length; i++) {
        String mark = intance.getMark(mIndustries[i]);
        if (!TextUtils.isEmpty(mark)) {
          return mark;
        }
      }
    }
    return null;
  }

  /**
   * Wraps the company_phones object; its index array is its only field.
   */
  public class CompanyPhone implements Serializable {

    @SerializedName(value = "index")
    private String[] mIndex;

    public String[] getIndex() {
      return mIndex;
    }

    @Override
    public String toString() {
      return "CompanyPhone{" +
          "mIndex=" + Arrays.toString(mIndex) +
          '}';
    }
  }


  /**
   * Holds the cover_url object as a pair of strings, a type and a value.
   */
  public class CoverUrl implements Serializable {

    @SerializedName(value = "type")
    private String mType;

    @SerializedName(value = "value")
    private String mValue;

    public String getValue() {
      return mValue;
    }

    public String getType() {
      return mType;
    }

    @Override
    public String toString() {
      return "CoverUrl{" +
          "mType='" + mType + '\'' +
          ", mValue='" + mValue + '\'' +
          '}';
    }
  }


  /**
   * One entry of the product_info array.
   */
  public class CompanyProduct implements Serializable {

    @SerializedName(value = "pid")
    private String mPid;

    @SerializedName(value = "pname")
    private String mProductName;

    @SerializedName(value = "purl")
    private String mPhotoUrls;

    /*
    * 创建这个产品的人的Id
    */
    @SerializedName(value = "creator_id")
    private String mCreatorId;

    /*
     * 创建这产品的人名字
     */
    @SerializedName(value = "creator")
    private String mCreator;

    @SerializedName(value = "cauth")
    private int mCauth;

    @SerializedName(value = "price")
    private String mPrice;

    /*
     * 1 是vip 0 非vip
     */
    @SerializedName(value = "creator_vip")
    private int mCreatorVip;

    public String getPid() {
      return mPid;
    }

    public String getProductName() {
      return mProductName;
    }

    public String getPhotoUrls() {
      return mPhotoUrls;
    }

    public String getCreatorId() {
      return mCreatorId;
    }

    public String getCreator() {
      return mCreator;
    }

    /**
     * Only a cauth of exactly 1 counts as authed; 0, 2 or a missing key (read as 0) all give
     * false.
     */
    public boolean isAuthed() {
      return mCauth == 1;
    }

    public String getPrice() {
      return mPrice;
    }

    /**
     * Any value other than 1 gives false, including a missing key, which is read as 0.
     */
    public boolean isCreatorVip() {
      return mCreatorVip == 1;
    }

    @Override
    public String toString() {
      return "CompanyProduct{" +
          "mPid='" + mPid + '\'' +
          ", mProductName='" + mProductName + '\'' +
          ", mPhotoUrls='" + mPhotoUrls + '\'' +
          ", mCreatorId='" + mCreatorId + '\'' +
          ", mCreator='" + mCreator + '\'' +
          ", mCauth=" + mCauth +
          ", mPrice='" + mPrice + '\'' +
          ", mCreatorVip='" + mCreatorVip + '\'' +
          '}';
    }
  }


  /**
   * One item of the wechat_publics array; all four of its fields are plain strings.
   */
  public class WeChatPublic implements Serializable {

    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "hportrait")
    private String mHportrait;

    @SerializedName(value = "td_code")
    private String mTdCode;

    @SerializedName(value = "text")
    private String mText;

    public String getText() {
      return mText;
    }

    public String getTitle() {
      return mTitle;
    }

    public String getHportrait() {
      return mHportrait;
    }

    public String getTdCode() {
      return mTdCode;
    }

    @Override
    public String toString() {
      return "WeChatPublic{" +
          "mTitle='" + mTitle + '\'' +
          ", mHportrait='" + mHportrait + '\'' +
          ", mTdCode='" + mTdCode + '\'' +
          ", mText='" + mText + '\'' +
          '}';
    }
  }


  /**
   * One finance history entry. Unlike most nested types it has setters, so its fields can be
   * changed after decoding. Its sponsors come from the JSON key "Sponsor" with a capital S, and
   * Gson matches that name exactly.
   */
  public class FinanceHistory implements Serializable {

    @SerializedName(value = "time")
    private String mTime;

    @SerializedName(value = "turn")
    private String mTurn;

    @SerializedName(value = "money")
    private String mMoney;

    @SerializedName(value = "Sponsor")
    private Sponsor[] mSponsor;

    public String getTime() {
      return mTime;
    }

    public String getTurn() {
      return mTurn;
    }

    public String getMoney() {
      return mMoney;
    }

    public Sponsor[] getSponsor() {
      return mSponsor;
    }

    public void setmMoney(String money) {
      mMoney = money;
    }

    public void setmTime(String time) {
      mTime = time;
    }

    public void setTurn(String turn) {
      mTurn = turn;
    }

    public void setSponsor(Sponsor[] sponsor) {
      mSponsor = sponsor;
    }

    @Override
    public String toString() {
      return "FinanceHistory{" +
          "mTime='" + mTime + '\'' +
          ", mTurn='" + mTurn + '\'' +
          ", mMoney='" + mMoney + '\'' +
          ", mSponsor=" + Arrays.toString(mSponsor) +
          '}';
    }
  }


  /**
   * Sponsor of a finance history entry, holding a name and an id that can both be reset through
   * setters.
   */
  public class Sponsor implements Serializable {

    @SerializedName(value = "cname")
    private String mCname;

    @SerializedName(value = "cid")
    private String mCid;

    public String getCname() {
      return mCname;
    }

    public String getCid() {
      return mCid;
    }

    public void setCname(String mCname) {
      this.mCname = mCname;
    }

    public void setCid(String mCid) {
      this.mCid = mCid;
    }

    @Override
    public String toString() {
      return "Sponsor{" +
          "mCname='" + mCname + '\'' +
          ", mCid='" + mCid + '\'' +
          '}';
    }
  }

  /**
   * Arrays are printed with Arrays.toString and nested objects through their own toString, so a
   * null array or a null object shows as null.
   */
  @Override
  public String toString() {
    return "CompanyExtendInfo{" +
        "mAdminStatus=" + mAdminStatus +
        ", mAuthStatus='" + mAuthStatus + '\'' +
        ", mAuthUser='" + mAuthUser + '\'' +
        ", mSource='" + mSource + '\'' +
        ", mStyle='" + mStyle + '\'' +
        ", mSimpleName='" + mSimpleName + '\'' +
        ", mEnglishName='" + mEnglishName + '\'' +
        ", mLogoUrl='" + mLogoUrl + '\'' +
        ", mLogoCname='" + mLogoCname + '\'' +
        ", mBusiness=" + Arrays.toString(mBusiness) +
        ", mScale='" + mScale + '\'' +
        ", mRevenue='" + mRevenue + '\'' +
        ", mIndustries=" + Arrays.toString(mIndustries) +
        ", mWithDescription=" + mWithDescription +
        ", mDescription='" + mDescription + '\'' +
        ", mTelephone=" + Arrays.toString(mTelephone) +
        ", mEmail='" + mEmail + '\'' +
        ", mAddress='" + mAddress + '\'' +
        ", mContacts=" + Arrays.toString(mContacts) +
        ", mCompanyPhone=" + mCompanyPhone +
        ", mClientList=" + Arrays.toString(mClientList) +
        ", mRivalCompanies=" + Arrays.toString(mRivalCompanies) +
        ", mUploadTime='" + mUploadTime + '\'' +
        ", mKeyWords=" + Arrays.toString(mKeyWords) +
        ", mCoverUrl=" + mCoverUrl +
        ", mProductNum=" + mProductNum +
        ", mComanyProducts=" + Arrays.toString(mComanyProducts) +
        ", mCompanyWeb=" + Arrays.toString(mCompanyWeb) +
        ", mWeChatPublics=" + Arrays.toString(mWeChatPublics) +
        ", mFinanceHistory=" + Arrays.toString(mFinanceHistory) +
        '}';
  }
}
