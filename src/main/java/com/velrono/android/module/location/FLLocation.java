package com.velrono.android.module.location;

/**
 * One location result: coordinates, place names, the result code and text, and when it was
 * taken (ms). Setters chain.
 */
public class FLLocation {

    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;
    private String district;
    private String address;
    private FLLocationHelper.LocationResultCode resultCode;
    private FLLocationHelper.LocationResultValue resultValue;
    private long updateTime;

    public double getLatitude() {
        return latitude;
    }

    public FLLocation setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public FLLocation setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getCity() {
        return city;
    }

    public FLLocation setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCityCode() {
        return cityCode;
    }

    public FLLocation setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public String getDistrict() {
        return district;
    }

    public FLLocation setDistrict(String district) {
        this.district = district;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public FLLocation setAddress(String address) {
        this.address = address;
        return this;
    }

    public FLLocationHelper.LocationResultCode getResultCode() {
        return resultCode;
    }

    public FLLocation setResultCode(FLLocationHelper.LocationResultCode resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public FLLocationHelper.LocationResultValue getResultValue() {
        return resultValue;
    }

    public FLLocation setResultValue(FLLocationHelper.LocationResultValue resultValue) {
        this.resultValue = resultValue;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public FLLocation setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }
}
