/*
 * Holds one dispatch-bill record with a field for each value, mostly strings plus two int flags,
 * and no explicit constructor. A new instance therefore starts with every String null and both
 * ints 0. Values are only stored and returned; nothing is derived, checked or converted between
 * fields.
 */
package com.lanrarel.truck.ui.model;

public class DispatchBillObject{
    /**
     * Field names are capitalised and each setter's parameter uses the same name, so the parameter
     * shadows the field and this. is required. Without it, the assignment would write the
     * parameter to itself and leave the field unchanged.
     */
    private String ID;
    private String SchedulingBillCode;//塞班编号
    /**
     * Stored as an int, not a boolean; it is 0 until setIsHomeCar is called, and any int value is
     * accepted.
     */
    private int IsHomeCar;//是否家车
    /**
     * CarriersCode and CarriersName are set separately, so nothing keeps the code and name in
     * step.
     */
    private String CarriersCode;// ID编号
    private String CarriersName;
    private String HeadLicense;
    private String Driver;
    private String DriverMobile;
    private String OperateCompanyID;
    private String OperateCompanyName;
    /**
     * Province, city and area of the starting point are three independent strings.
     */
    private String InitialProvinces;
    private String InitialCity;
    private String InitialArea;
    /**
     * Like IsHomeCar, an unchecked int flag that defaults to 0.
     */
    private int IsExpenses;
    /**
     * PowerTypeID and TypeName are independent; changing one does not update the other.
     */
    private String PowerTypeID;
    private String TypeName;// 运力类型名称
    private String WriteUser;
    /**
     * The three state strings are stored separately, with no relation enforced among them.
     */
    private String State1;// 状态1
    private String State2;// 状态2
    private String State3;// 状态3
    /**
     * Kept as a string, so no time format is parsed or checked.
     */
    private String OperateTime;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getSchedulingBillCode() {
        return SchedulingBillCode;
    }

    public void setSchedulingBillCode(String SchedulingBillCode) {
        this.SchedulingBillCode = SchedulingBillCode;
    }

    public int getIsHomeCar() {
        return IsHomeCar;
    }

    public void setIsHomeCar(int IsHomeCar) {
        this.IsHomeCar = IsHomeCar;
    }

    public String getCarriersCode() {
        return CarriersCode;
    }

    public void setCarriersCode(String CarriersCode) {
        this.CarriersCode = CarriersCode;
    }

    public String getCarriersName() {
        return CarriersName;
    }

    public void setCarriersName(String CarriersName) {
        this.CarriersName = CarriersName;
    }

    public String getHeadLicense() {
        return HeadLicense;
    }

    public void setHeadLicense(String HeadLicense) {
        this.HeadLicense = HeadLicense;
    }

    public String getDriver() {
        return Driver;
    }

    public void setDriver(String Driver) {
        this.Driver = Driver;
    }

    public String getDriverMobile() {
        return DriverMobile;
    }

    public void setDriverMobile(String DriverMobile) {
        this.DriverMobile = DriverMobile;
    }

    public String getOperateCompanyID() {
        return OperateCompanyID;
    }

    public void setOperateCompanyID(String OperateCompanyID) {
        this.OperateCompanyID = OperateCompanyID;
    }

    public String getOperateCompanyName() {
        return OperateCompanyName;
    }

    public void setOperateCompanyName(String OperateCompanyName) {
        this.OperateCompanyName = OperateCompanyName;
    }

    public String getInitialProvinces() {
        return InitialProvinces;
    }

    public void setInitialProvinces(String InitialProvinces) {
        this.InitialProvinces = InitialProvinces;
    }

    public String getInitialCity() {
        return InitialCity;
    }

    public void setInitialCity(String InitialCity) {
        this.InitialCity = InitialCity;
    }

    public String getInitialArea() {
        return InitialArea;
    }

    public void setInitialArea(String InitialArea) {
        this.InitialArea = InitialArea;
    }

    public int getIsExpenses() {
        return IsExpenses;
    }

    public void setIsExpenses(int IsExpenses) {
        this.IsExpenses = IsExpenses;
    }

    public String getPowerTypeID() {
        return PowerTypeID;
    }

    public void setPowerTypeID(String PowerTypeID) {
        this.PowerTypeID = PowerTypeID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getWriteUser() {
        return WriteUser;
    }

    public void setWriteUser(String WriteUser) {
        this.WriteUser = WriteUser;
    }

    public String getState1() {
        return State1;
    }

    public void setState1(String State1) {
        this.State1 = State1;
    }

    public String getState2() {
        return State2;
    }

    public void setState2(String State2) {
        this.State2 = State2;
    }

    public String getState3() {
        return State3;
    }

    public void setState3(String State3) {
        this.State3 = State3;
    }

    public String getOperateTime() {
        return OperateTime;
    }

    public void setOperateTime(String OperateTime) {
        this.OperateTime = OperateTime;
    }


}
