/*
 * Describes one published vehicle-availability listing: plate, weight, type, overall dimension,
 * cargo type, current location, start place and destination, audit flag, contact details and
 * publish time. Every value is a private String behind plain accessors, null until set. Because
 * the class implements Serializable and holds only Strings, an instance can be written whole by
 * standard Java object serialization without custom code.
 */
package com.lanrarel.truck.ui.model;

import java.io.Serializable;


/**
 * With no custom serialization methods, the default serialized form is the set of fields, so
 * adding, renaming or removing a field changes what earlier serialized copies can be read back
 * into.
 */
public class VehSource implements Serializable {
    private String VehLicenseNo;
    private String VehWeight;
    private String VehSourceInfoGUID;
    private String StartPlace;
    private String CargoType;
    private String VehType;
    private String OverallDimension;
    /**
     * VehLocation is separate from StartPlace, so the vehicle's current position and the route
     * start may differ.
     */
    private String VehLocation;
    /**
     * The audit flag is a string, not a boolean; callers must agree on its values.
     */
    private String IfAudit;
    private String Phone;
    private String Contacts;
    /**
     * The publish time is kept as text with no format enforced.
     */
    private String PublishTime;
    private String Destination;
    public String getVehWeight() {
        return VehWeight;
    }

    public void setVehWeight(String vehWeight) {
        VehWeight = vehWeight;
    }

    public String getVehLicenseNo() {

        return VehLicenseNo;
    }

    public void setVehLicenseNo(String vehLicenseNo) {
        VehLicenseNo = vehLicenseNo;
    }

    public String getCargoType() {
        return CargoType;
    }

    public void setCargoType(String cargoType) {
        CargoType = cargoType;
    }

    public String getIfAudit() {
        return IfAudit;
    }

    public void setIfAudit(String ifAudit) {
        IfAudit = ifAudit;
    }

    public String getOverallDimension() {
        return OverallDimension;
    }

    public void setOverallDimension(String overallDimension) {
        OverallDimension = overallDimension;
    }

    public String getStartPlace() {
        return StartPlace;
    }

    public void setStartPlace(String startPlace) {
        StartPlace = startPlace;
    }

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    public String getVehSourceInfoGUID() {
        return VehSourceInfoGUID;
    }

    public void setVehSourceInfoGUID(String vehSourceInfoGUID) {
        VehSourceInfoGUID = vehSourceInfoGUID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getVehType() {
        return VehType;
    }

    public void setVehType(String vehType) {
        VehType = vehType;
    }

    public String getVehLocation() {
        return VehLocation;
    }

    public void setVehLocation(String vehLocation) {
        VehLocation = vehLocation;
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
}
