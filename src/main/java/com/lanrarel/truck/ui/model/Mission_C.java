/*
 * Holds a goods entry with route, name, count, volume, weight and creation time, all as strings.
 * It can be built empty and filled through setters, or built in one call with the seven-argument
 * constructor.
 */
package com.lanrarel.truck.ui.model;

public class Mission_C {
    private String DispatchPlace;//发货地
    private String Destination;//目的地
    private String GoodsName;
    private String GoodsVol;
    private String GoodsCount;
    private String GoodsWei;
    private String CreateTime;

    /**
     * Leaves all seven fields null.
     */
    public Mission_C() {
    }

    /**
     * Parameter order puts goodsCount before goodsVol, the reverse of field order, but each value
     * is assigned to its matching field. For example, new Mission_C("A", "B", "N", "3", "1.2",
     * "50", "t") yields GoodsCount "3", GoodsVol "1.2" and GoodsWei "50".
     */
    public Mission_C(String dispatchPlace, String destination,
                     String goodsName, String goodsCount,
                     String goodsVol, String goodsWei,
                     String createTime) {
        DispatchPlace = dispatchPlace;
        Destination = destination;
        GoodsName = goodsName;
        GoodsVol = goodsVol;
        GoodsCount = goodsCount;
        GoodsWei = goodsWei;
        CreateTime = createTime;
    }

    public String getDispatchPlace() {
        return DispatchPlace;
    }

    public void setDispatchPlace(String dispatchPlace) {
        DispatchPlace = dispatchPlace;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsVol() {
        return GoodsVol;
    }

    public void setGoodsVol(String goodsVol) {
        GoodsVol = goodsVol;
    }

    public String getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(String goodsCount) {
        GoodsCount = goodsCount;
    }

    public String getGoodsWei() {
        return GoodsWei;
    }

    public void setGoodsWei(String goodsWei) {
        GoodsWei = goodsWei;
    }
}
