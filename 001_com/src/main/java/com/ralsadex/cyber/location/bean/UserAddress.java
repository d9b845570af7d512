/*
 * A plain holder for six address values as strings, with getBase64 turning the whole object into a
 * single header value.
 */
package com.ralsadex.cyber.location.bean;

/** The user's address as the system's location provider gives it. */
public class UserAddress {
    /**
     * Every field stays null until it is set; the coordinates are kept as text, not numbers.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private String longitude;
    private String latitude;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /** The address as JSON in Base64 (one line), as the request header user-address carries it. */
    public String getBase64() {
        // Gson writes the fields under their own names, so renaming a field changes its JSON key,
        // and by Gson's default null fields are left out. The bytes are UTF-8 so non-ASCII place
        // names survive, and NO_WRAP keeps the output on one line.
        return android.util.Base64.encodeToString(
                new com.google.gson.Gson().toJson(this).getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
    }
}
