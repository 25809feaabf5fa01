/*
 * Holds one user's registration answers as fields set and read through plain accessors, with an
 * int id and every other value kept as a string. No field is checked, trimmed or defaulted, so any
 * value never set reads back as null. That includes hasSent, which starts null rather than "0". id
 * can be set here but has no getter in this class.
 */
package com.evsatix.pinoy.model;

/**
 * The registration record of tbl_userinfo. hasSent is "1" once the server has it, else "0".
 */
public class UserInfoModel {

    private int id;
    private String completeName;
    private String gender;
    /**
     * age is text, so any entry is kept as typed and no range is enforced.
     */
    private String age;
    private String contactNumber;
    private String typeOfStore;
    private String nameOfStore;
    private String retBusPart;
    private String city;
    /**
     * city and province are independent strings; nothing here checks that the city lies in the
     * province.
     */
    private String province;
    private String imei;
    /**
     * Only "1" and "0" are described for this flag; the setter passes any other string through
     * unchanged.
     */
    private String hasSent;
    private String profession;
    private String email;
    /**
     * insertedSim and deviceModel are stored as given, with no format checked.
     */
    private String insertedSim;
    private String deviceModel;

    public void setId(int id) {
        this.id = id;
    }

    public String getCompleteName() {
        return completeName;
    }

    public void setCompleteName(String completeName) {
        this.completeName = completeName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getTypeOfStore() {
        return typeOfStore;
    }

    public void setTypeOfStore(String typeOfStore) {
        this.typeOfStore = typeOfStore;
    }

    public String getNameOfStore() {
        return nameOfStore;
    }

    public void setNameOfStore(String nameOfStore) {
        this.nameOfStore = nameOfStore;
    }

    public String getRetBusPart() {
        return retBusPart;
    }

    public void setRetBusPart(String retBusPart) {
        this.retBusPart = retBusPart;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHasSent() {
        return hasSent;
    }

    public void setHasSent(String hasSent) {
        this.hasSent = hasSent;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getInsertedSim() {
        return insertedSim;
    }

    public void setInsertedSim(String insertedSim) {
        this.insertedSim = insertedSim;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
