/*
 * Carries one record of fourteen string fields, yu1 to yu14, plus a checked flag. The empty
 * constructor leaves every string null and the flag false. The full constructor fills all fifteen
 * values in one call. Getters and setters store and return values unchanged.
 */
package com.lanrarel.truck.ui.model;

/**
 * 备注收回实体类
 *
 *
 */
public class BackData {
    private String yu1;//预定单
    private String yu2;//预配时间
    private String yu3;//预装时间
    private String yu4;//始发地
    private String yu5;//收货人
    private String yu6;//收货省
    private String yu7;//收货市
    private String yu8;//收货区
    private String yu9;//目的地
    private String yu10;//商品名称
    private String yu11;//装货时间
    private String yu12;//时间类型
    private String yu13;//申请人
    private String yu14;//备注
    private boolean isChecked;

    /**
     * 创建yuDingDan备注收回实体
     */
    public BackData() {
    }

    ;

    /**
     * 创建yuDingDan备注收回实体
     *
     * @param yu
     * @param yu1
     * @param yu2
     * @param yu3
     * @param yu4
     * @param yu5
     * @param yu6
     * @param yu7
     * @param yu8
     * @param yu9
     * @param yu10
     * @param yu11
     * @param yu12
     * @param yu13
     */
    public BackData(String yu, String yu1, String yu2, String yu3, String yu4, String yu5,
                    String yu6, String yu7, String yu8, String yu9, String yu10,
                    String yu11, String yu12, String yu13,boolean isChecked) {
        // Parameters are numbered one lower than the fields they fill: yu goes to yu1, yu1 to yu2,
        // and so on, up to yu13 into yu14. For example, the thirteenth String argument, yu12,
        // lands in field yu13 (申请人), so arguments must follow field order, not parameter names.
        this.yu1 = yu;
        this.yu2 = yu1;
        this.yu3 = yu2;
        this.yu4 = yu3;
        this.yu5 = yu4;
        this.yu6 = yu5;
        this.yu7 = yu6;
        this.yu8 = yu7;
        this.yu9 = yu8;
        this.yu10 = yu9;
        this.yu11 = yu10;
        this.yu12 = yu11;
        this.yu13 = yu12;
        this.yu14 = yu13;
        // The flag is the last constructor argument, after all fourteen strings.
        this.isChecked = isChecked;
    }

    public String getYu1() {
        return yu1;
    }

    /**
     * Every setter keeps the same shift: setYuN takes a parameter named for N minus 1 but writes
     * field yuN, so getYuN always returns exactly what setYuN received.
     */
    public void setYu1(String yu) {
        this.yu1 = yu;
    }

    public String getYu2() {
        return yu2;
    }

    public void setYu2(String yu1) {
        this.yu2 = yu1;
    }

    public String getYu3() {
        return yu3;
    }

    public void setYu3(String yu2) {
        this.yu3 = yu2;
    }

    public String getYu4() {
        return yu4;
    }

    public void setYu4(String yu3) {
        this.yu4 = yu3;
    }

    /**
     * Only stored here, false by default; nothing else in the class reads or changes it.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getYu5() {
        return yu5;
    }

    public void setYu5(String yu4) {
        this.yu5 = yu4;
    }

    public String getYu6() {
        return yu6;
    }

    public void setYu6(String yu5) {
        this.yu6 = yu5;
    }

    public String getYu7() {
        return yu7;
    }

    public void setYu7(String yu6) {
        this.yu7 = yu6;
    }

    public String getYu8() {
        return yu8;
    }

    public void setYu8(String yu7) {
        this.yu8 = yu7;
    }

    public String getYu9() {
        return yu9;
    }

    public void setYu9(String yu8) {
        this.yu9 = yu8;
    }

    public String getYu10() {
        return yu10;
    }

    public void setYu10(String yu9) {
        this.yu10 = yu9;
    }

    public String getYu11() {
        return yu11;
    }

    public void setYu11(String yu10) {
        this.yu11 = yu10;
    }

    public String getYu12() {
        return yu12;
    }

    public void setYu12(String yu11) {
        this.yu12 = yu11;
    }

    public String getYu13() {
        return yu13;
    }

    public void setYu13(String yu12) {
        this.yu13 = yu12;
    }

    public String getYu14() {
        return yu14;
    }

    public void setYu14(String yu13) {
        this.yu14 = yu13;
    }

}
