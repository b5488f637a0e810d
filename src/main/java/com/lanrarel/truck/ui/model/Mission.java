/*
 * Holds one mission entry as eight string fields (source and agreement identifiers, route,
 * contact, goods name and load address) with plain accessors and no validation. Unlike Good it is
 * not Serializable, though it shares the GoodsSourceInfoGUID field name and the capitalized field
 * style.
 */
package com.lanrarel.truck.ui.model;

/**
 * Only the implicit empty constructor exists, so each getter returns null for any field not yet
 * set.
 */
public class Mission {
    private String GoodsSourceInfoGUID;//货源ID
    private String BargainRecordGUID;//协议ID
    private String Phone;//手机号
    private String Destination;//目的地
    private String DispatchPlace;//发货地
    private String Contacts;//联系人
    private String GoodsName;
    /**
     * LoadAddress is separate from DispatchPlace. Nothing here derives one from the other, so both
     * need setting.
     */
    private String LoadAddress;

    public String getLoadAddress() {
        return LoadAddress;
    }

    public void setLoadAddress(String loadAddress) {
        LoadAddress = loadAddress;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getBargainRecordGUID() {
        return BargainRecordGUID;
    }

    public void setBargainRecordGUID(String bargainRecordGUID) {
        BargainRecordGUID = bargainRecordGUID;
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

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public String getGoodsSourceInfoGUID() {
        return GoodsSourceInfoGUID;
    }

    public void setGoodsSourceInfoGUID(String goodsSourceInfoGUID) {
        GoodsSourceInfoGUID = goodsSourceInfoGUID;
    }
}
