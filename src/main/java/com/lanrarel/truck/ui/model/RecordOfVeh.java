/*
 * Carries one bargain record seen from the vehicle side: the goods-source and bargain-record
 * identifiers plus driver name, phone, contact, dispatch place, destination and goods name. Every
 * value is a nullable String set one at a time through its setter. The two identifier fields have
 * the same names and types as in RecordOfGood.
 */
package com.lanrarel.truck.ui.model;


public class RecordOfVeh {
    private String GoodsSourceInfoGUID;
    private String Phone;
    /**
     * Null until set; nothing here checks that it is non-empty or unique.
     */
    private String BargainRecordGUID;
    private String DriverName;
    private String DispatchPlace;
    /**
     * Contacts and Phone are independent fields, so one may be set while the other stays null.
     */
    private String Contacts;
    private String Destination;
    private String GoodsName;

    public String getGoodsSourceInfoGUID() {
        return GoodsSourceInfoGUID;
    }

    public void setGoodsSourceInfoGUID(String goodsSourceInfoGUID) {
        GoodsSourceInfoGUID = goodsSourceInfoGUID;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPhone() {
        return Phone;
    }

    public void setBargainRecordGUID(String bargainRecordGUID) {
        BargainRecordGUID = bargainRecordGUID;
    }

    public String getBargainRecordGUID() {
        return BargainRecordGUID;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDispatchPlace(String dispatchPlace) {
        DispatchPlace = dispatchPlace;
    }

    public String getDispatchPlace() {
        return DispatchPlace;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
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
}
