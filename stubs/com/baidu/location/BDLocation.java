// Stand-in for the Baidu location SDK's BDLocation: one location fix. LocationClient fills it from the location
// setting, whose JSON keys are the field names below.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    /**
     * Only LocationClient in this package fills these fields, by parsing the setting with Gson;
     * the SDK's BDLocation also has public setters such as setLatitude and setLocType, which this
     * stub lacks.
     */
    int locType;
    String time;
    double latitude;
    double longitude;
    float radius;
    String countryCode, country, province, cityCode, city, district, street, streetNumber, addrStr, adCode;
    String locationDescribe;
    int userIndoorState = -1;
    float direction = -1;
    List<Poi> poiList;
    float speed;
    int satelliteNumber;
    Double altitude;
    int gpsAccuracyStatus;
    int operators;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS location successful!";
            case TypeNetWorkLocation:
                return "NetWork location successful!";
            case TypeServerError:
                return "Location failed: location permission denied or location service unavailable";
            default:
                return "Location failed: no location information available";
        }
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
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

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getUserIndoorState() {
        return userIndoorState;
    }

    public float getDirection() {
        return direction;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public boolean hasAltitude() {
        return altitude != null;
    }

    public double getAltitude() {
        return altitude == null ? 0 : altitude;
    }

    public int getGpsAccuracyStatus() {
        return gpsAccuracyStatus;
    }

    public int getOperators() {
        return operators;
    }
}
