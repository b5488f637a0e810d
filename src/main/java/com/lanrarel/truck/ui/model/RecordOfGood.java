/*
 * Holds one bargain record for a goods source as a mutable set of String fields: plate,
 * goods-source and bargain-record identifiers, amount, signer and phone, times, load address,
 * vehicle weight and volume, a place and a sign status. Every field starts as null and is filled
 * only through its own setter, with no validation or conversion. Numbers and times therefore stay
 * as whatever text the caller supplied, and getters return the stored references unchanged.
 */
package com.lanrarel.truck.ui.model;


public class RecordOfGood {
    private String VehLicenseNo;
    private String GoodsSourceInfoGUID;
    private String BargainRecordGUID;
    /**
     * The amount is kept as text, so any sum, comparison or sort needs parsing by the caller;
     * empty or non-numeric values are stored as given.
     */
    private String BargainAmount;
    private String SignPhone;
    private String Signer;
    /**
     * Both time fields are plain strings; no format is enforced and nothing here orders
     * RegisterTime against BargainTime.
     */
    private String RegisterTime;
    private String LoadAddress;
    private String VehWeight;
    private String UnusalPlace;
    private String BargainTime;
    /**
     * The status is an opaque string; this class does not limit it to any set of values.
     */
    private String SignStatus;
    private String VehVolume;

    public String getGoodsSourceInfoGUID() {
        return GoodsSourceInfoGUID;
    }

    public void setGoodsSourceInfoGUID(String goodsSourceInfoGUID) {
        GoodsSourceInfoGUID = goodsSourceInfoGUID;
    }

    /**
     * Whatever the parameter is called, the argument is stored in the licence-plate field, not the
     * goods-source identifier.
     */
    public void setVehLicenseNo(String goodsSourceInfoGUID) {
        VehLicenseNo = goodsSourceInfoGUID;
    }

    public String getVehLicenseNo() {
        return VehLicenseNo;
    }

    public void setBargainAmount(String bargainAmount) {
        BargainAmount = bargainAmount;
    }

    public String getBargainAmount() {
        return BargainAmount;
    }

    public void setBargainRecordGUID(String bargainRecordGUID) {
        BargainRecordGUID = bargainRecordGUID;
    }

    public String getBargainRecordGUID() {
        return BargainRecordGUID;
    }

    public void setSignPhone(String signPhone) {
        SignPhone = signPhone;
    }

    public String getSignPhone() {
        return SignPhone;
    }

    public void setLoadAddress(String loadAddress) {
        LoadAddress = loadAddress;
    }

    public String getLoadAddress() {
        return LoadAddress;
    }

    public void setVehWeight(String vehWeight) {
        VehWeight = vehWeight;
    }

    public String getVehWeight() {
        return VehWeight;
    }

    public void setUnusalPlace(String unusalPlace) {
        UnusalPlace = unusalPlace;
    }

    public String getUnusalPlace() {
        return UnusalPlace;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setBargainTime(String bargainTime) {
        BargainTime = bargainTime;
    }

    public String getBargainTime() {
        return BargainTime;
    }

    public void setSignStatus(String signStatus) {
        SignStatus = signStatus;
    }

    public String getSignStatus() {
        return SignStatus;
    }

    public void setVehVolume(String vehVolume) {
        VehVolume = vehVolume;
    }

    public String getVehVolume() {
        return VehVolume;
    }

    public void setSigner(String signer) {
        Signer = signer;
    }

    public String getSigner() {
        return Signer;
    }
}
