/*
 * Holds one document-query row as seven strings. The only constructor takes all seven in field
 * order. The setters allow any field to be replaced later, and no value is checked or converted.
 */
package com.lanrarel.truck.ui.model;

/**
 * 单证查询
 *
 *
 */
public class ClientRequest {
    private String yuDingDan;//预订单
    private String clientName;//客户名
    private String group;//组板状态
    private String carID;//对应车号
    private String style;//装载方式
    private String zhuangHuo;//装货
    private String mark;//差异备注

    /**
     * 创建ClientRequest单证查询实体
     * @param yuDingDan
     * @param clientName
     * @param group
     * @param carID
     * @param style
     * @param zhuangHuo
     * @param mark
     */
    public ClientRequest(String yuDingDan, String clientName, String group,
                         String carID, String style, String zhuangHuo, String mark) {
        // Arguments are stored in declaration order, so callers must pass order number, client,
        // group state, car number, loading style, loading value and difference note in that
        // sequence.
        this.yuDingDan = yuDingDan;
        this.clientName = clientName;
        this.group = group;
        this.carID = carID;
        this.style = style;
        this.zhuangHuo = zhuangHuo;
        this.mark = mark;
    }

    public String getYuDingDan() {
        return yuDingDan;
    }

    public void setYuDingDan(String yuDingDan) {
        this.yuDingDan = yuDingDan;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getCarID() {
        return carID;
    }

    public void setCarID(String carID) {
        this.carID = carID;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getZhuangHuo() {
        return zhuangHuo;
    }

    public void setZhuangHuo(String zhuangHuo) {
        this.zhuangHuo = zhuangHuo;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        // Null is stored as given, since no setter checks its argument.
        this.mark = mark;
    }
}
