/*
 * Pairs a bank card with a row type so a multi-type list adapter can tell rows apart; the list
 * activity uses type 0 for cards and type 1, with a null card, for the add entry.
 */
package com.pelrofen.zdao.wallet.bank;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.socket.channel.entity.wallet.GetBankCardList;

class BankCardItem implements MultiItemEntity {
    public GetBankCardList.Data.Bank bank;
    private int itemType;

    public BankCardItem(int itemType, GetBankCardList.Data.Bank bank) {
        this.itemType = itemType;
        this.bank = bank;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
