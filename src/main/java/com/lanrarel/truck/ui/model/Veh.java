/*
 * Describes one registered vehicle: plate, overall dimension, vehicle type, audit status, weight,
 * a vehicle identifier and a cargo type number. All are private Strings with plain accessors, null
 * until set and never validated.
 */
package com.lanrarel.truck.ui.model;


public class Veh {
    private String VehLicenseNo;
    /**
     * The overall dimension is a single string, so any split into length, width and height is left
     * to the caller.
     */
    private String OverallDimension;
    private String VehType;
    /**
     * Audit status and cargo type are stored as text codes; this class does not map them to names.
     */
    private String VehAuditStatNo;
    private String VehWeight;
    /**
     * Null until set; nothing here checks that it is unique.
     */
    private String VehicleGUID;
    private String CargoTypeNo;
    public String getVehLicenseNo() {
        return VehLicenseNo;
    }

    public void setVehLicenseNo(String vehLicenseNo) {
        VehLicenseNo = vehLicenseNo;
    }

    public String getOverallDimension() {
        return OverallDimension;
    }

    public void setOverallDimension(String overallDimension) {
        OverallDimension = overallDimension;
    }

    public String getVehType() {
        return VehType;
    }

    public void setVehType(String vehType) {
        VehType = vehType;
    }
    public String getVehAuditStatNo() {

        return VehAuditStatNo;
    }

    public void setVehAuditStatNo(String vehAuditStatNo) {
        VehAuditStatNo = vehAuditStatNo;
    }

    public String getVehWeight() {
        return VehWeight;
    }

    public void setVehWeight(String vehWeight) {
        VehWeight = vehWeight;
    }

    public String getVehicleGUID() {
        return VehicleGUID;
    }

    public void setVehicleGUID(String vehicleGUID) {
        VehicleGUID = vehicleGUID;
    }

    public String getCargoTypeNo() {
        return CargoTypeNo;
    }

    public void setCargoTypeNo(String cargoTypeNo) {
        CargoTypeNo = cargoTypeNo;
    }

}
