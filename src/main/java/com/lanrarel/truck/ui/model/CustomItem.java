/*
 * Holds five strings for one list entry, filled only through the constructor in field order and
 * changeable through plain setters; no value is checked or converted.
 */
package com.lanrarel.truck.ui.model;

/**
 * 我的里面的实体类
 *
 *
 */
public class CustomItem {
    private String yudingDan;//预订单
    private String yuzhiDan;//预装单
    private String huiDan;//回单
    private String receiver;//收货联系人
    private String receArea;//收货地

    /**
     *3-> 0：无回单 ；
     4->0：无收货联系人 ；
     */
    public CustomItem(String yudingDan, String yuzhiDan, String huiDan, String receiver,
                      String receArea) {
        // Values are stored as passed, so the 0 placeholders described above must be supplied by
        // the caller; the class never substitutes them.
        this.yudingDan = yudingDan;
        this.yuzhiDan = yuzhiDan;
        this.huiDan = huiDan;
        this.receiver = receiver;
        this.receArea = receArea;
    }
    public String getYudingDan() {
        return yudingDan;
    }
    public void setYudingDan(String yudingDan) {
        this.yudingDan = yudingDan;
    }
    public String getYuzhiDan() {
        return yuzhiDan;
    }
    public void setYuzhiDan(String yuzhiDan) {
        this.yuzhiDan = yuzhiDan;
    }
    public String getHuiDan() {
        return huiDan;
    }
    public void setHuiDan(String huiDan) {
        this.huiDan = huiDan;
    }
    public String getReceiver() {
        return receiver;
    }
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
    public String getReceArea() {
        return receArea;
    }
    public void setReceArea(String receArea) {
        this.receArea = receArea;
    }




}
