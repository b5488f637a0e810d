/*
 * Describes one freight listing (route, goods, vehicle needs, freight price, contact and
 * publishing details) as twenty string properties with matching getters and setters. Its fields
 * are those of GoodsFound plus GoodsSourceInfoGUID. It implements Serializable, so instances can
 * go through Java object serialization. No value is parsed, so weight, volume, length and freight
 * remain text.
 */
package com.lanrarel.truck.ui.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes it, and previously serialized Good objects then fail to
 * deserialize.
 */
public class Good implements Serializable{
    /**
     * Fields are capitalized, unlike usual Java style, but the accessors use the standard get/set
     * prefix, so bean introspection sees properties such as goodsSourceInfoGUID. Code that reads
     * the fields by reflection sees the capitalized names instead.
     */
    private String GoodsSourceInfoGUID;//货源ID
    private String GoodsTypeName;
    private String Phone;
    private String ExpectedFreight;
    private String Destination;//目的地
    /**
     * GoodsWeight, VehLength, GoodsVolume and ExpectedFreight are strings, so an empty or
     * non-numeric value is stored without error. Callers must parse these before any arithmetic.
     */
    private String GoodsWeight;
    private String VehLength;
    private String CargoTypeName;
    private String GoodsName;
    private String DispatchPlace;//发货地
    private String Contacts;
    private String VehAccount;
    private String TransRequirement;//运输类型
    private String PublishTime;
    private String VehTypeName;
    private String GoodsVolume;
    private String Publisher;
    private String OpScopeName;
    private String GoodsAccount;
    private String ValidPeriod;

    public String getGoodsSourceInfoGUID() {
        return GoodsSourceInfoGUID;
    }

    /**
     * The parameter differs from the field only in the case of its first letter. Java names are
     * case-sensitive, so the bare assignment writes the field, and the same holds for every setter
     * in this class.
     */
    public void setGoodsSourceInfoGUID(String goodsSourceInfoGUID) {
        GoodsSourceInfoGUID = goodsSourceInfoGUID;
    }

    public String getValidPeriod() {
        return ValidPeriod;
    }

    public void setValidPeriod(String validPeriod) {
        ValidPeriod = validPeriod;
    }

    public String getCargoTypeName() {
        return CargoTypeName;
    }

    public void setCargoTypeName(String cargoTypeName) {
        CargoTypeName = cargoTypeName;
    }

    public String getVehTypeName() {
        return VehTypeName;
    }

    public void setVehTypeName(String vehTypeName) {
        VehTypeName = vehTypeName;
    }

    public String getGoodsTypeName() {
        return GoodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        GoodsTypeName = goodsTypeName;
    }

    public String getPublisher() {
        return Publisher;
    }

    public void setPublisher(String publisher) {
        Publisher = publisher;
    }

    public String getTransRequirement() {
        return TransRequirement;
    }

    public void setTransRequirement(String transRequirement) {
        TransRequirement = transRequirement;
    }

    public String getExpectedFreight() {
        return ExpectedFreight;
    }

    public void setExpectedFreight(String expectedFreight) {
        ExpectedFreight = expectedFreight;
    }

    public String getVehAccount() {
        return VehAccount;
    }

    public void setVehAccount(String vehAccount) {
        VehAccount = vehAccount;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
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

    public String getOpScopeName() {
        return OpScopeName;
    }

    public void setOpScopeName(String opScopeName) {
        OpScopeName = opScopeName;
    }

    public String getGoodsVolume() {
        return GoodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        GoodsVolume = goodsVolume;
    }

    public String getGoodsWeight() {
        return GoodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        GoodsWeight = goodsWeight;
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

    public String getDispatchPlace() {
        return DispatchPlace;
    }

    public void setDispatchPlace(String dispatchPlace) {
        DispatchPlace = dispatchPlace;
    }
}
