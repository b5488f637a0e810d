/*
 * Carries one driver mission row: identifiers, customer, pickup and delivery contacts, times,
 * cargo totals and a checked flag. The single constructor requires all twenty-three values at
 * once, and the setters then replace any field in place. Nothing is validated or computed. Times
 * stay as text, while count, weight, volume and source are numeric.
 */
package com.lanrarel.truck.ui.model;

public class DriverMissionMain {
    /**
     * id and detailID are separate integer keys, and the class never relates one to the other.
     */
    private int id;
    private int detailID;
    private String transportNumber;//运输单编号
    private String taskNum;//任务单编号
    private String receLoader;//交接人
    private String customName;//客户名称
    /**
     * count is an int while weight and vol are doubles. No unit or rounding is applied here, so
     * values come back exactly as passed.
     */
    private int count;//件数
    private double weight;//毛重
    private double vol;//体积
    /**
     * transportSource is a plain int code, and no values for it are defined or checked in this
     * class.
     */
    private int transportSource;//运单来源
    private String transType;

    private String loader;//提货人
    private String loadTel;//提货人电话
    private String loadAddress;//提货地址
    /**
     * All five times are stored as strings, so ordering or comparing them depends on whatever text
     * format the caller supplies.
     */
    private String writeTime;//接单时间
    private String loadTime;//提货时间
    private String arriveTime;//达货时间
    private String receiver;//收货人
    private String receiverTel;//收货人电话
    private String receiverAddress;//收货地址

    /**
     * loadArea and receiverArea sit beside the full addresses. Nothing derives an area from an
     * address, so both must be supplied.
     */
    private String loadArea;//发货地区
    private String receiverArea;//收货地区

    /**
     * The flag is exposed as isChecked() and setChecked(), which under JavaBeans naming forms a
     * property called checked rather than isChecked.
     */
    private boolean isChecked;


    /**
     * Argument order differs from field order: customName comes before transportNumber, and
     * isChecked, count, weight, vol and transportSource follow the receiver fields. With sixteen
     * String parameters, swapping two of them, for example loadTel and loadAddress, still compiles
     * and silently stores each value in the other's field. New call sites must therefore follow
     * this exact order.
     */
    public DriverMissionMain(int id, int detailID, String customName, String transportNumber,
                             String taskNum, String receLoader, String loader, String loadTel,
                             String loadAddress, String writeTime, String loadTime,
                             String arriveTime, String receiver, String receiverTel,
                             String receiverAddress, boolean isChecked, int count, double weight,
                             double vol, int transportSource, String transType, String loadArea, String receiverArea) {
        this.id = id;
        this.detailID = detailID;
        this.customName = customName;
        this.transportNumber = transportNumber;
        this.taskNum = taskNum;
        this.receLoader = receLoader;
        this.loader = loader;
        this.loadTel = loadTel;
        this.loadAddress = loadAddress;
        this.writeTime = writeTime;
        this.loadTime = loadTime;
        this.arriveTime = arriveTime;
        this.receiver = receiver;
        this.receiverTel = receiverTel;
        this.receiverAddress = receiverAddress;
        this.isChecked = isChecked;
        this.count = count;
        this.weight = weight;
        this.vol = vol;
        this.transportSource = transportSource;
        this.transType = transType;
        this.loadArea = loadArea;
        this.receiverArea = receiverArea;
    }

    public String getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(String writeTime) {
        this.writeTime = writeTime;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransportNumber() {
        return transportNumber;
    }

    public void setTransportNumber(String transportNumber) {
        this.transportNumber = transportNumber;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    /**
     * Returns the flag as set at construction or by the last setChecked call.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The parameter is named checked, so it does not shadow the field and no this qualifier is
     * needed.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getReceLoader() {
        return receLoader;
    }

    public void setReceLoader(String receLoader) {
        this.receLoader = receLoader;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }

    public String getLoadTel() {
        return loadTel;
    }

    public void setLoadTel(String loadTel) {
        this.loadTel = loadTel;
    }

    public String getLoadAddress() {
        return loadAddress;
    }

    public void setLoadAddress(String loadAddress) {
        this.loadAddress = loadAddress;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(String loadTime) {
        this.loadTime = loadTime;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(String taskNum) {
        this.taskNum = taskNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDetailID() {
        return detailID;
    }

    public void setDetailID(int detailID) {
        this.detailID = detailID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getVol() {
        return vol;
    }

    public void setVol(double vol) {
        this.vol = vol;
    }

    public int getTransportSource() {
        return transportSource;
    }

    public void setTransportSource(int transportSource) {
        this.transportSource = transportSource;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getLoadArea() {
        return loadArea;
    }

    public void setLoadArea(String loadArea) {
        this.loadArea = loadArea;
    }

    public String getReceiverArea() {
        return receiverArea;
    }

    public void setReceiverArea(String receiverArea) {
        this.receiverArea = receiverArea;
    }
}
