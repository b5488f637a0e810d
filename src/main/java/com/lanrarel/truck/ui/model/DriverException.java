/*
 * Holds one reported exception record for a transport order as eleven independent text fields that
 * callers fill through setters and read back through getters. Nothing is validated or derived
 * here. The only constructor is the implicit empty one, so every field stays null until its setter
 * runs.
 */
package com.lanrarel.truck.ui.model;

/**
 * Despite its name, the class extends nothing and is not a Throwable, so it can only be passed
 * around as a value object and never thrown.
 */
public class DriverException {
    private String transportNum;//运单号
    private String link;//环节
    private String transType;//运输方式
    private String exceType;//异常类型
    private String exceDetail;//异常明细
    private String exceArea;//异常地区
    private String exceAddress;//异常地点
    /**
     * The happen time, date and time are three separate strings, and nothing here keeps them
     * consistent with one another or checks their format.
     */
    private String exceHappenTime;
    private String excePerson;
    private String exceDate;
    private String exceTime;

    public String getTransportNum() {
        return transportNum;
    }

    public void setTransportNum(String transportNum) {
        this.transportNum = transportNum;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getExceType() {
        return exceType;
    }

    public void setExceType(String exceType) {
        this.exceType = exceType;
    }

    public String getExceDetail() {
        return exceDetail;
    }

    public void setExceDetail(String exceDetail) {
        this.exceDetail = exceDetail;
    }

    public String getExceArea() {
        return exceArea;
    }

    public void setExceArea(String exceArea) {
        this.exceArea = exceArea;
    }

    public String getExceAddress() {
        return exceAddress;
    }

    public void setExceAddress(String exceAddress) {
        this.exceAddress = exceAddress;
    }

    public String getExceHappenTime() {
        return exceHappenTime;
    }

    public void setExceHappenTime(String exceHappenTime) {
        this.exceHappenTime = exceHappenTime;
    }

    public String getExcePerson() {
        return excePerson;
    }

    public void setExcePerson(String excePerson) {
        this.excePerson = excePerson;
    }

    public String getExceDate() {
        return exceDate;
    }

    public void setExceDate(String exceDate) {
        this.exceDate = exceDate;
    }

    public String getExceTime() {
        return exceTime;
    }

    public void setExceTime(String exceTime) {
        this.exceTime = exceTime;
    }
}
