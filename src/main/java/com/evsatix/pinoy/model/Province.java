/*
 * Plain holder for a province's name and code, set and read through its accessors; neither value
 * is checked or defaulted, so both read null until set.
 */
package com.evsatix.pinoy.model;

/**
 * One row of the Province table in MyPhone.db.
 */
public class Province {

    private String province;
    private String provinceCode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }
}
