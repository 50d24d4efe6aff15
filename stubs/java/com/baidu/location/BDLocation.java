// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one location report.
// LocationClient fills it from the location setting (see LocationClient); a report without a
// setting carries only the error type TypeCriteriaException.
package com.baidu.location;

public class BDLocation {

    /** A location that was found (the stand-in reports every set location as this type). */
    public static final int TypeNetWorkLocation = 161;
    /** Other types of a found location, which the stand-in doesn't report. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    /** No location could be found. */
    public static final int TypeCriteriaException = 62;

    private int locType = TypeCriteriaException;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String street;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setAddress(String province, String city, String district, String street, String addrStr) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.addrStr = addrStr;
    }
}
