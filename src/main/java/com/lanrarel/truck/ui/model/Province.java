/*
 * Pairs a province number with its name as strings. The setter parameters reuse the field names,
 * so this qualifies each assignment.
 */
package com.lanrarel.truck.ui.model;

public class Province {

    private String ProvinceNo;
    private String ProvinceName;

    public String getProvinceNo() {
        return ProvinceNo;
    }

    public void setProvinceNo(String ProvinceNo) {
        this.ProvinceNo = ProvinceNo;
    }

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String ProvinceName) {
        this.ProvinceName = ProvinceName;
    }
}
