/*
 * Gson-mapped model of one page returned by CardApi.getCards. cardCount counts the whole
 * collection, while cardList holds only the cards of the requested offset and limit.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a card collection: the collection's name and total card count, whether the buy-VIP
 * bar shows (1 shows it), and this page's cards.
 */
public class CardPageEntity implements Serializable {
    @SerializedName("collection_name")
    private String collectionName;
    @SerializedName("card_count")
    private int cardCount;
    /**
     * 0 when the key is missing, so the bar stays hidden.
     */
    @SerializedName("show_buy_vip")
    private int showBuyVip;
    @SerializedName("card_list")
    private List<CardEntity> cardList;

    public String getCollectionName() {
        return collectionName;
    }

    public int getCardCount() {
        return cardCount;
    }

    public int getShowBuyVip() {
        return showBuyVip;
    }

    public List<CardEntity> getCardList() {
        return cardList;
    }
}
