/*
 * Holds one price quote for a goods listing: the goods' name, weight and volume, dispatch place,
 * destination, publish time and the quoted price. All seven values are private Strings behind
 * plain accessors and stay null until set.
 */
package com.lanrarel.truck.ui.model;


public class RongqingGoodsPrice {
    private String GoodsWeight;
    private String Destination;
    private String DispatchPlace;
    private String PublishTime;
    private String GoodsName;
    /**
     * The quote is text with no number or currency format enforced, so comparing quotes means
     * parsing them first.
     */
    private String QuotePrice;
    private String GoodsVolume;

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getQuotePrice() {
        return QuotePrice;
    }

    public void setQuotePrice(String quotePrice) {
        QuotePrice = quotePrice;
    }

    public String getGoodsWeight() {
        return GoodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        GoodsWeight = goodsWeight;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getDispatchPlace() {
        return DispatchPlace;
    }

    public void setDispatchPlace(String dispatchPlace) {
        DispatchPlace = dispatchPlace;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getGoodsVolume() {
        return GoodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        GoodsVolume = goodsVolume;
    }

}
