/*
 * Holds one device record as a plain mutable bean: device identifiers, network addresses,
 * location, two parallel groups of SIM details, software versions and the last update's download
 * time, status and outcome time. Every field except the int id is a String, and each setter
 * assigns its argument directly with no parsing, trimming or null check. Any format or consistency
 * between fields, such as version text or time text, is left to the code that fills and reads the
 * object.
 */
package com.evsatix.pinoy.model;

public class UserDataInfoModel {
    /**
     * A primitive int, so a fresh instance reports 0 until setId is called, and the class cannot
     * tell an unset id from a real id of 0.
     */
    private int    id;

    private String deviceToken;
    private String productModel;
    /**
     * Stored as text with no parsing, so sorting or computing with it needs the caller to parse it
     * first; comparing two raw strings orders them by characters, not by time.
     */
    private String dateTime;
    private String imei1;
    private String imei2;
    private String wifiMac;
    private String ipAddress;
    private String esn;
    /**
     * Both version fields are free text and nothing here compares them, so deciding whether
     * currentVersion is newer than sourceVersion is up to the caller.
     */
    private String sourceVersion;
    private String currentVersion;
    private String locContinent;
    private String locCountry;
    private String locCity;
    private String locProvince;
    /**
     * The sim1 and sim2 fields are two matching groups of three; a record for a device with one
     * SIM can leave the sim2 group null, since no setter rejects null.
     */
    private String sim1Mcc;
    private String sim1Carrier;
    private String sim1Spn;
    private String sim2Mcc;
    private String sim2Carrier;
    private String sim2Spn;
    private String gid;
    private String imsi;
    private String platform;
    /**
     * Kept as a String rather than an int, so a numeric check such as a minimum level needs
     * Integer.parseInt, which throws NumberFormatException on null or non-digit text.
     */
    private String androidSdk;
    /**
     * These three update fields are set independently, so a status can be stored without its
     * matching time or the other way round; the class does not keep them in step.
     */
    private String lastDownloadTime;
    private String lastUpdateStatus;
    private String successOrFailureTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getImei2() {
        return imei2;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getEsn() {
        return esn;
    }

    public void setEsn(String esn) {
        this.esn = esn;
    }

    public String getSourceVersion() {
        return sourceVersion;
    }

    public void setSourceVersion(String sourceVersion) {
        this.sourceVersion = sourceVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getLocContinent() {
        return locContinent;
    }

    public void setLocContinent(String locContinent) {
        this.locContinent = locContinent;
    }

    public String getLocCountry() {
        return locCountry;
    }

    public void setLocCountry(String locCountry) {
        this.locCountry = locCountry;
    }

    public String getLocCity() {
        return locCity;
    }

    public void setLocCity(String locCity) {
        this.locCity = locCity;
    }

    public String getLocProvince() {
        return locProvince;
    }

    public void setLocProvince(String locProvince) {
        this.locProvince = locProvince;
    }

    public String getSim1Mcc() {
        return sim1Mcc;
    }

    public void setSim1Mcc(String sim1Mcc) {
        this.sim1Mcc = sim1Mcc;
    }

    public String getSim1Carrier() {
        return sim1Carrier;
    }

    public void setSim1Carrier(String sim1Carrier) {
        this.sim1Carrier = sim1Carrier;
    }

    public String getSim1Spn() {
        return sim1Spn;
    }

    public void setSim1Spn(String sim1Spn) {
        this.sim1Spn = sim1Spn;
    }

    public String getSim2Mcc() {
        return sim2Mcc;
    }

    public void setSim2Mcc(String sim2Mcc) {
        this.sim2Mcc = sim2Mcc;
    }

    public String getSim2Carrier() {
        return sim2Carrier;
    }

    public void setSim2Carrier(String sim2Carrier) {
        this.sim2Carrier = sim2Carrier;
    }

    public String getSim2Spn() {
        return sim2Spn;
    }

    public void setSim2Spn(String sim2Spn) {
        this.sim2Spn = sim2Spn;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAndroidSdk() {
        return androidSdk;
    }

    public void setAndroidSdk(String androidSdk) {
        this.androidSdk = androidSdk;
    }

    public String getLastDownloadTime() {
        return lastDownloadTime;
    }

    public void setLastDownloadTime(String lastDownloadTime) {
        this.lastDownloadTime = lastDownloadTime;
    }

    public String getLastUpdateStatus() {
        return lastUpdateStatus;
    }

    public void setLastUpdateStatus(String lastUpdateStatus) {
        this.lastUpdateStatus = lastUpdateStatus;
    }

    public String getSuccessOrFailureTime() {
        return successOrFailureTime;
    }

    /**
     * Like every other setter, overwrites the previous value outright, so setting a status and its
     * time takes two separate calls that a reader could see half done.
     */
    public void setSuccessOrFailureTime(String successOrFailureTime) {
        this.successOrFailureTime = successOrFailureTime;
    }

}
