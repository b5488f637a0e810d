/*
 * Holds one selectable entry: nine strings describing the receiving side and the goods, a checked
 * flag, and a pd string. The single constructor sets all eleven values. After that, setters change
 * each one independently; only setChecked is needed to toggle selection.
 */
package com.lanrarel.truck.ui.model;

/**
 * 我的里面的实体类
 *
 *
 */
public class CustomItemm {
    private String yuzhiDan;
    /**
     * Its role comes from the constructor's parameter note, 回单.
     */
    private String huiDan;
    /**
     * receiver and recePer are separate fields with separate accessors; filling one does not fill
     * the other.
     */
    private String receiver;
    private String recePer;//收货联系人
    private String receArea;//收货地
    /**
     * Count, weight and volume are kept as strings with no number parsing, so they need no format
     * checks here but cannot be summed directly.
     */
    private String count;//件数
    private String weight;//重量
    private String vol;//体积
    private String receAdd;//收货地址
    /**
     * The checked state must be given at construction; there is no constructor that defaults it.
     */
    private boolean isChecked ;
    /**
     * Passed as the last constructor argument after isChecked; the class only stores and returns
     * it.
     */
    private String pd;

    /**
     * @param yuzhiDan//预装
     * @param huiDan//回单
     * @param receiver
     * @param recePer
     * @param receArea
     * @param count
     * @param weight
     * @param vol
     * @param receAdd
     * @param isChecked
     */

    public CustomItemm(String yuzhiDan, String huiDan, String receiver,String recePer, String receArea,
                       String count, String weight, String vol, String receAdd,
                       boolean isChecked,String pd) {
        // Arguments map one-to-one onto fields in parameter order, with receiver before recePer
        // and receArea before the three quantity strings.
        this.yuzhiDan = yuzhiDan;
        this.huiDan = huiDan;
        this.receiver = receiver;
        this.recePer = recePer;
        this.receArea = receArea;
        this.count = count;
        this.weight = weight;
        this.vol = vol;
        this.receAdd = receAdd;
        this.isChecked = isChecked;
        this.pd = pd;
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

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getVol() {
        return vol;
    }

    public void setVol(String vol) {
        this.vol = vol;
    }

    public String getReceAdd() {
        return receAdd;
    }

    public void setReceAdd(String receAdd) {
        this.receAdd = receAdd;
    }

    public String getRecePer() {
        return recePer;
    }

    public void setRecePer(String recePer) {
        this.recePer = recePer;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }
}
