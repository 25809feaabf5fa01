package com.evsatix.pinoy.model;

/**
 * One row of the City table in MyPhone.db.
 */
public class City {

    private String city;
    private String cityCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
