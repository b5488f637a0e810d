/*
 * Describes one published goods listing: where it is dispatched from and going to, who published
 * it and when, the goods' name, type, weight and volume, the vehicle type and length wanted,
 * expected freight, validity and transport requirements. Every field is a String with a plain
 * getter and setter. The class holds no other state and runs no checks, so any parsing of weights,
 * prices or periods happens in the caller.
 */
package com.lanrarel.truck.ui.model;


public class RongqingGoods {
    /**
     * The fields are public as well as having accessors, so code may bypass the setters. Both
     * routes read and write the same field, and neither adds any checks.
     */
    public String DispatchPlace;
    public String Contacts;
    public String Phone;
    public String Publisher;
    public String PublishTime;
    /**
     * The listing's identifier is named GoodsInfoGUID here, not GoodsSourceInfoGUID as in the
     * record classes, so code that copies between them must map the name.
     */
    public String GoodsInfoGUID;
    public String GoodsName;
    public String Destination;
    /**
     * Weight, volume, vehicle length and expected freight are stored as text, so an empty or
     * non-numeric value is kept without error.
     */
    public String GoodsWeight;
    public String VehTypeName;
    public String GoodsTypeName;
    public String CargoTypeName;
    /**
     * The validity period is stored as given; nothing here compares it with PublishTime or the
     * current time.
     */
    public String ValidPeriod;
    public String ExpectedFreight;
    /**
     * VehAccount and GoodsAccount are two separate strings with no link or check between them.
     */
    public String VehAccount;
    public String GoodsAccount;
    public String OpScopeName;
    public String VehLength;
    public String GoodsVolume;
    /**
     * Free text; may be null when no requirement was set.
     */
    public String TransRequirement;

    public String getGoodsTypeName() {
        return GoodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        GoodsTypeName = goodsTypeName;
    }

    public String getVehTypeName() {
        return VehTypeName;
    }

    public void setVehTypeName(String vehTypeName) {
        VehTypeName = vehTypeName;
    }

    public String getCargoTypeName() {
        return CargoTypeName;
    }

    public void setCargoTypeName(String cargoTypeName) {
        CargoTypeName = cargoTypeName;
    }

    public String getValidPeriod() {
        return ValidPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        ValidPeriod = validPeriod;
    }

    public String getExpectedFreight() {
        return ExpectedFreight;
    }

    public void setExpectedFreight(String expectedFreight) {
        ExpectedFreight = expectedFreight;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getVehAccount() {
        return VehAccount;
    }

    public void setVehAccount(String vehAccount) {
        VehAccount = vehAccount;
    }

    public String getGoodsAccount() {
        return GoodsAccount;
    }

    public void setGoodsAccount(String goodsAccount) {
        GoodsAccount = goodsAccount;
    }

    public String getVehLength() {
        return VehLength;
    }

    public void setVehLength(String vehLength) {
        VehLength = vehLength;
    }

    public String getGoodsVolume() {
        return GoodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        GoodsVolume = goodsVolume;
    }

    public String getOpScopeName() {
        return OpScopeName;
    }

    public void setOpScopeName(String opScopeName) {
        OpScopeName = opScopeName;
    }

    public String getTransRequirement() {
        return TransRequirement;
    }

    public void setTransRequirement(String transRequirement) {
        TransRequirement = transRequirement;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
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

    public String getGoodsInfoGUID() {
        return GoodsInfoGUID;
    }

    public void setGoodsInfoGUID(String goodsInfoGUID) {
        GoodsInfoGUID = goodsInfoGUID;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getGoodsWeight() {
        return GoodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        GoodsWeight = goodsWeight;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

}
