/*
 * Holds a number and a name as two plain strings, each with a getter and setter and no checking.
 */
package com.lanrarel.truck.ui.model;

public class District {

    private String CountryNo;
    private String CountryName;

    public String getCountryNo() {
        return CountryNo;
    }

    public void setCountryNo(String countryNo) {
        CountryNo = countryNo;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }
}
