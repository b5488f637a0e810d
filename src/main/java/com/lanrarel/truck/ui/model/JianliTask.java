/*
 * Holds four independent string values with plain getters and setters and only the implicit empty
 * constructor, so every field starts null until set. No field is validated or derived from
 * another.
 */
package com.lanrarel.truck.ui.model;

public class JianliTask {
    private String yuZhiDanhao;
    private String huiDanhao;
    private String receName;
    private String receArea;

    public String getYuZhiDanhao() {
        return yuZhiDanhao;
    }

    public void setYuZhiDanhao(String yuZhiDanhao) {
        this.yuZhiDanhao = yuZhiDanhao;
    }

    public String getHuiDanhao() {
        return huiDanhao;
    }

    public void setHuiDanhao(String huiDanhao) {
        this.huiDanhao = huiDanhao;
    }

    public String getReceName() {
        return receName;
    }

    public void setReceName(String receName) {
        this.receName = receName;
    }

    public String getReceArea() {
        return receArea;
    }

    public void setReceArea(String receArea) {
        this.receArea = receArea;
    }
}
