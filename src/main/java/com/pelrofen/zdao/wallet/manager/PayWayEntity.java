/*
 * Describes a pay way for display: a title, an icon-font string id, a colour id and a PAY_WAY_*
 * type code. getPayWayMap builds fresh entries for the three ways on each call, and the class
 * initializer fills the two static lists from it once. The getPayWayEntities overloads turn server
 * codes 2, 1 and 0 into the PAY_WAY_WECHAT, PAY_WAY_ALIPAY and PAY_WAY_BALANCE entries, always in
 * that order. Equality compares only mType.
 */
package com.pelrofen.zdao.wallet.manager;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayWayEntity implements Serializable {

    /**
     * getPayWayMap has no entry for this value; BasePayFlow uses it to mean no way has been chosen
     * yet.
     */
    public static final int PAY_WAY_UNDEFINE = 0;
    /**
     * value: 0
     * 零钱
     */
    public static final int PAY_WAY_BALANCE = 224;
    /**
     * value: 1
     * 支付宝
     */
    public static final int PAY_WAY_ALIPAY = 223;
    /**
     * value: 2
     * 微信
     */
    public static final int PAY_WAY_WECHAT = 222;

    public String mPayWayTitle;

    public int mIconStringId;

    public int mColorId;

    public int mType;

    /**
     * Shared mutable lists: any caller can change them, and initPayWayEntities refills them only
     * when they are empty.
     */
    public static final List<PayWayEntity> payWayEntities = new ArrayList<>();
    public static final List<PayWayEntity> payWayEntitiesWithoutBalance = new ArrayList<>();

    static {
        initPayWayEntities();
    }

    public PayWayEntity(String title, int iconId, int colorId, int type) {
        mPayWayTitle = title;
        mIconStringId = iconId;
        mColorId = colorId;
        mType = type;
    }

    private static boolean contains(int[] payTypes, int typeValue) {
        for (int item : payTypes) {
            if (item == typeValue) {
                return true;
            }
        }
        return false;
    }

    public static List<PayWayEntity> getPayWayEntities(List<GoodsInfoEntity.PaymentEntity> paymentEntities) {
        if (CommonUtils.isEmptyList(paymentEntities)) {
            return null;
        }

        // Copies each non-null item's pay type in list order; when every item is null, i stays 0
        // and null is returned.
        int[] payTypes = new int[paymentEntities.size()];
        int i = 0;
        for (GoodsInfoEntity.PaymentEntity item : paymentEntities) {
            if (item != null) {
                payTypes[i] = item.getPayType();
                i++;
            }
        }
        if (i > 0) {
            return getPayWayEntities(payTypes);
        }
        return null;
    }

    public static Map<Integer, PayWayEntity> getPayWayMap() {
        // LinkedHashMap keeps insertion order, so iteration yields PAY_WAY_WECHAT, PAY_WAY_ALIPAY,
        // then PAY_WAY_BALANCE.
        Map<Integer, PayWayEntity> payWayMap = new LinkedHashMap<Integer, PayWayEntity>();

        PayWayEntity weChat =
                new PayWayEntity("微信", R.string.icon_font_ic_wechatpay, R.color.color_00C300, PAY_WAY_WECHAT);
        payWayMap.put(PAY_WAY_WECHAT, weChat);

        PayWayEntity alipay = new PayWayEntity("支付宝", R.string.icon_font_ic_alipay, R.color.color_01A1E9,
                PAY_WAY_ALIPAY);
        payWayMap.put(PAY_WAY_ALIPAY, alipay);

        PayWayEntity balance = new PayWayEntity("零钱", R.string.icon_font_ic_pay_balance, R.color.color_FF_BB_04,
                PAY_WAY_BALANCE);
        payWayMap.put(PAY_WAY_BALANCE, balance);

        return payWayMap;
    }

    public static void initPayWayEntities() {

        Map<Integer, PayWayEntity> payWayMap = getPayWayMap();

        // Each list is filled only while empty, so a second call adds no duplicates; both lists
        // hold the same entry objects from one map.
        if (payWayEntities != null && CommonUtils.isEmptyList(payWayEntities)) {
            PayWayEntity payWayEntity = payWayMap.get(PAY_WAY_WECHAT);
            payWayEntities.add(payWayEntity);
            payWayEntity = payWayMap.get(PAY_WAY_ALIPAY);
            payWayEntities.add(payWayEntity);
            payWayEntity = payWayMap.get(PAY_WAY_BALANCE);
            payWayEntities.add(payWayEntity);
        }
        if (payWayEntitiesWithoutBalance != null && CommonUtils.isEmptyList(payWayEntitiesWithoutBalance)) {
            PayWayEntity payWayEntity = payWayMap.get(PAY_WAY_WECHAT);
            payWayEntitiesWithoutBalance.add(payWayEntity);
            payWayEntity = payWayMap.get(PAY_WAY_ALIPAY);
            payWayEntitiesWithoutBalance.add(payWayEntity);
        }
    }

    /**
     * Entries with the same mType are equal whatever their titles or colours, so list lookups such
     * as indexOf match by type alone.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PayWayEntity)) {
            return false;
        } else {
            return this.mType == ((PayWayEntity) o).mType;
        }
    }

    public static List<PayWayEntity> getPayWayEntities(final GoodsInfoEntity.GoodItem item) {
        // A null item or an empty payment list gives null rather than an empty list.
        if (item != null && !CommonUtils.isEmptyList(item.getPaymentEntityList())) {
            return getPayWayEntities(item.getPaymentEntityList());
        }
        return null;
    }

    public static List<PayWayEntity> getPayWayEntities(int[] payWayTypes) {
        // Output order is fixed and does not follow the input. For example, {0, 2} gives the
        // PAY_WAY_WECHAT entry and then the PAY_WAY_BALANCE one, a repeated code adds its entry
        // once, and codes other than 0, 1 and 2 are ignored, so {5} gives an empty list.
        if (payWayTypes != null && payWayTypes.length > 0) {
            Map<Integer, PayWayEntity> payWayMap = getPayWayMap();
            List<PayWayEntity> entries = new ArrayList<>();
            if (contains(payWayTypes, 2)) {
                entries.add(payWayMap.get(PAY_WAY_WECHAT));
            }
            if (contains(payWayTypes, 1)) {
                entries.add(payWayMap.get(PAY_WAY_ALIPAY));
            }
            if (contains(payWayTypes, 0)) {
                entries.add(payWayMap.get(PAY_WAY_BALANCE));
            }
            return entries;
        }
        return null;
    }
}
