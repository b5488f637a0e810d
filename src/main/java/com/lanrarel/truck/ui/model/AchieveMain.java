/*
 * Holds one set of achievement figures with a date. Every value, including the date and every
 * count, is a String stored and returned exactly as given, with no parsing, checking or
 * arithmetic, and stays null until its setter is called.
 */
package com.lanrarel.truck.ui.model;

/**
 * 我的成果
 *
 *
 */
public class AchieveMain {


    private String date;
    /**
     * Counts come in pairs: a total count and a matching FinishCount, for ti, pei and the two
     * numbered gan groups. Each field of a pair is set and read on its own, so nothing keeps the
     * finished count at or below its total.
     */
    private String tiCount;
    private String tiFinishCount;
    private String peiCount;
    private String peiFinishCount;
    private String ganCount1;
    private String ganFinishCount1;
    private String ganCount2;
    private String ganFinishCount2;
    /**
     * huiCount pairs with huiWeiCount in the same way; the two are independent strings.
     */
    private String huiCount;
    private String huiWeiCount;
    /**
     * imgCount has no finished counterpart.
     */
    private String imgCount;
    /**
     * total is not derived from the other counts; it holds whatever setTotal last received, or
     * null.
     */
    private String total;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTiCount() {
        return tiCount;
    }

    public void setTiCount(String tiCount) {
        this.tiCount = tiCount;
    }

    public String getTiFinishCount() {
        return tiFinishCount;
    }

    public void setTiFinishCount(String tiFinishCount) {
        this.tiFinishCount = tiFinishCount;
    }

    public String getPeiCount() {
        return peiCount;
    }

    public void setPeiCount(String peiCount) {
        this.peiCount = peiCount;
    }

    public String getPeiFinishCount() {
        return peiFinishCount;
    }

    public void setPeiFinishCount(String peiFinishCount) {
        this.peiFinishCount = peiFinishCount;
    }

    public String getGanCount1() {
        return ganCount1;
    }

    public void setGanCount1(String ganCount1) {
        this.ganCount1 = ganCount1;
    }

    public String getGanFinishCount1() {
        return ganFinishCount1;
    }

    public void setGanFinishCount1(String ganFinishCount1) {
        this.ganFinishCount1 = ganFinishCount1;
    }

    public String getGanCount2() {
        return ganCount2;
    }

    public void setGanCount2(String ganCount2) {
        this.ganCount2 = ganCount2;
    }

    public String getGanFinishCount2() {
        return ganFinishCount2;
    }

    public void setGanFinishCount2(String ganFinishCount2) {
        this.ganFinishCount2 = ganFinishCount2;
    }

    public String getHuiCount() {
        return huiCount;
    }

    public void setHuiCount(String huiCount) {
        this.huiCount = huiCount;
    }

    public String getHuiWeiCount() {
        return huiWeiCount;
    }

    public void setHuiWeiCount(String huiWeiCount) {
        this.huiWeiCount = huiWeiCount;
    }

    public String getImgCount() {
        return imgCount;
    }

    public void setImgCount(String imgCount) {
        this.imgCount = imgCount;
    }
}
