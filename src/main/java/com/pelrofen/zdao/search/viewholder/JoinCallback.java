/*
 * Connects the pay-coin dialog to order creation. When the dialog reports back, the result
 * argument is not read; an order is created for the group and owner, and a PayOrderCallback takes
 * over that can reach the holder and price.
 */
package com.pelrofen.zdao.search.viewholder;

import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.base.ResultCallback2;

class JoinCallback implements ResultCallback2 {

    final SearchGroupHolder holder;

    final String groupId;

    final String ownerName;

    final String price;

    JoinCallback(final SearchGroupHolder holder, final String groupId, final String ownerName,
            final String price) {
        this.holder = holder;
        this.groupId = groupId;
        this.ownerName = ownerName;
        this.price = price;
    }

    @Override
    public void onResult(Object result) {
        // 创建订单
        YemaiApiClient.getInstance().createGroupOrder(groupId, null, ownerName, new PayOrderCallback(this));
    }
}
