/*
 * Bean for one driver's GUID, ID card number, name, phone and audit flag, filled only through
 * setters with no getters. The audit flag IfAudit is kept as a String, not a boolean.
 */
package com.lanrarel.truck.ui.model;

/**
 * 司机信息
 */
public class Driver {

    private String DriverGUID;
    private String DriverIDCardNo;
    private String DriverName;
    private String DriverPhone;
    private String IfAudit;

    public void setDriverGUID(String DriverGUID) {
        this.DriverGUID = DriverGUID;
    }

    public void setDriverIDCardNo(String DriverIDCardNo) {
        this.DriverIDCardNo = DriverIDCardNo;
    }

    public void setDriverName(String DriverName) {
        this.DriverName = DriverName;
    }

    public void setDriverPhone(String DriverPhone) {
        this.DriverPhone = DriverPhone;
    }

    public void setIfAudit(String IfAudit) {
        this.IfAudit = IfAudit;
    }
}
