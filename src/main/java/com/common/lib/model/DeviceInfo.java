/*
 * A mutable holder for the device fields sent with requests, filled through its setters and read
 * through its getters. Two extra getters read fields under a second name, so a serializer or
 * caller that asks for brand or device gets the manufacturer or model value.
 */
package com.common.lib.model;

/**
 * The device fields sent with the requests.
 */
public class DeviceInfo {
    private String version;
    private String refer;
    private String device_manufacturer;
    private String device_model;
    private String device_id;
    private String system_version;
    private String adid;
    /**
     * google_id and adid are separate fields; setting one does not fill the other.
     */
    private String google_id;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getDevice_manufacturer() {
        return device_manufacturer;
    }

    public void setDevice_manufacturer(String device_manufacturer) {
        this.device_manufacturer = device_manufacturer;
    }

    /**
     * Returns device_manufacturer; brand and manufacturer always hold the same value, and there is
     * no separate brand field to set.
     */
    public String getDevice_brand() {
        return device_manufacturer;
    }

    public String getDevice_model() {
        return device_model;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    /**
     * Returns device_model, so getDevice and getDevice_model always agree.
     */
    public String getDevice() {
        return device_model;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getGoogle_id() {
        return google_id;
    }

    public void setGoogle_id(String google_id) {
        this.google_id = google_id;
    }
}
