/*
 * Describes a signed bargain record with the same fields as RecordOfGood plus a loading contact
 * and that contact's phone. Each value is a String that stays null until its setter runs, and the
 * class does no checking or conversion.
 */
package com.lanrarel.truck.ui.model;

public class SignedOrder {

    /**
     * The fields have default access, so other classes in com.lanrarel.truck.ui.model can read and
     * write them directly without the accessors.
     */
    String BargainAmount;
    String BargainRecordGUID;
    String SignPhone;
    String GoodsSourceInfoGUID;
    String VehWeight;
    String UnusalPlace;
    String RegisterTime;
    String BargainTime;
    /**
     * LoadContact and LoadContactPhone are the only two fields not present in RecordOfGood; both
     * are null until set.
     */
    String LoadContact;
    String VehVolume;
    String Signer;
    String LoadContactPhone;
    /**
     * The sign status is kept as an unchecked string, so any meaning given to its values lives in
     * the calling code.
     */
    String SignStatus;
    String LoadAddress;
    /**
     * The plate is a free string here; no format or length is enforced.
     */
    String VehLicenseNo;

    public String getVehLicenseNo() {
        return VehLicenseNo;
    }

    public void setVehLicenseNo(String vehLicenseNo) {
        VehLicenseNo = vehLicenseNo;
    }

    public String getBargainAmount() {
        return BargainAmount;
    }

    public void setBargainAmount(String bargainAmount) {
        BargainAmount = bargainAmount;
    }

    public String getBargainRecordGUID() {
        return BargainRecordGUID;
    }

    public void setBargainRecordGUID(String bargainRecordGUID) {
        BargainRecordGUID = bargainRecordGUID;
    }

    public String getSignPhone() {
        return SignPhone;
    }

    public void setSignPhone(String signPhone) {
        SignPhone = signPhone;
    }

    public String getLoadAddress() {
        return LoadAddress;
    }

    public void setLoadAddress(String loadAddress) {
        LoadAddress = loadAddress;
    }

    public String getVehWeight() {
        return VehWeight;
    }

    public void setVehWeight(String vehWeight) {
        VehWeight = vehWeight;
    }

    public String getGoodsSourceInfoGUID() {
        return GoodsSourceInfoGUID;
    }

    public void setGoodsSourceInfoGUID(String goodsSourceInfoGUID) {
        GoodsSourceInfoGUID = goodsSourceInfoGUID;
    }

    public String getUnusalPlace() {
        return UnusalPlace;
    }

    public void setUnusalPlace(String unusalPlace) {
        UnusalPlace = unusalPlace;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public String getBargainTime() {
        return BargainTime;
    }

    public void setBargainTime(String bargainTime) {
        BargainTime = bargainTime;
    }

    public String getLoadContact() {
        return LoadContact;
    }

    public void setLoadContact(String loadContact) {
        LoadContact = loadContact;
    }

    public String getVehVolume() {
        return VehVolume;
    }

    public void setVehVolume(String vehVolume) {
        VehVolume = vehVolume;
    }

    public String getSigner() {
        return Signer;
    }

    public void setSigner(String signer) {
        Signer = signer;
    }

    public String getLoadContactPhone() {
        return LoadContactPhone;
    }

    public void setLoadContactPhone(String loadContactPhone) {
        LoadContactPhone = loadContactPhone;
    }

    public String getSignStatus() {
        return SignStatus;
    }

    public void setSignStatus(String signStatus) {
        SignStatus = signStatus;
    }

}
