/*
 * Holds one vehicle-source record as plain String fields, each with its own getter and setter and
 * no validation. Being Serializable, it can be placed in an Intent extra or a Bundle. With no
 * serialVersionUID declared, Java computes one from the class shape, so adding or removing fields
 * changes the serialized form.
 */
package com.lanrarel.truck.ui.model;

import java.io.Serializable;

/**
 * 	02	车源寻货
 *
 *
 */
public class CarsFound implements Serializable{
    /**
     * Field names start with a capital while setter parameters start lower case, so a plain
     * assignment without this. reaches the field.
     */
    private String Contacts ;			//发货联系人
    private String Destination ;		//目的地
    /**
     * Kept as the raw status string; no code here interprets its values.
     */
    private String IfAudit ;		    //状态
    private String PublishTime ;		//发布时间
    private String Phone ;
    private String StartPlace ;
    private String VehType ;
    private String VehLicenseNo ;
    /**
     * VehicleGUID and VehSourceInfoGUID are separate identifiers with separate setters; setting
     * one never changes the other.
     */
    private String VehicleGUID ;
    private String VehSourceInfoGUID ;
    private String VehLocation ;
    private String CargoType ;
    private String OverallDimension ;
    /**
     * Weight and OverallDimension are free strings with no unit or number format enforced.
     */
    private String VehWeight ;

    public String getVehWeight() {
        return VehWeight;
    }

    public void setVehWeight(String vehWeight) {
        VehWeight = vehWeight;
    }

    public String getOverallDimension() {
        return OverallDimension;
    }

    public void setOverallDimension(String overallDimension) {
        OverallDimension = overallDimension;
    }

    public String getCargoType() {
        return CargoType;
    }

    public void setCargoType(String cargoType) {
        CargoType = cargoType;
    }

    public String getVehLocation() {
        return VehLocation;
    }

    public void setVehLocation(String vehLocation) {
        VehLocation = vehLocation;
    }

    public String getVehSourceInfoGUID() {
        return VehSourceInfoGUID;
    }

    public void setVehSourceInfoGUID(String vehSourceInfoGUID) {
        this.VehSourceInfoGUID = vehSourceInfoGUID;
    }

    public String getVehicleGUID() {
        return VehicleGUID;
    }

    public void setVehicleGUID(String vehicleGUID) {
        VehicleGUID = vehicleGUID;
    }

    public String getVehLicenseNo() {
        return VehLicenseNo;
    }

    public void setVehLicenseNo(String vehLicenseNo) {
        VehLicenseNo = vehLicenseNo;
    }

    public String getVehType() {
        return VehType;
    }

    public void setVehType(String vehType) {
        VehType = vehType;
    }

    public String getStartPlace() {
        return StartPlace;
    }

    public void setStartPlace(String startPlace) {
        StartPlace = startPlace;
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

    public String getIfAudit() {
        return IfAudit;
    }

    public void setIfAudit(String ifAudit) {
        IfAudit = ifAudit;
    }
}
