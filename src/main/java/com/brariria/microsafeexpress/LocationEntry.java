/*
 * Holds one office row as an id plus a fixed array of 17 strings. Each getter and setter reads or
 * writes one slot, so the slot numbers must match LocationDao.COLUMNS. Several fields have only
 * setters and are read back only through columns.
 */
package com.brariria.microsafeexpress;

/**
 * One row of the locations table: the id and the 17 text columns after it. columns keeps them in
 * table order, for LocationDao.
 */
public class LocationEntry {
    /**
     * Zero until setId or LocationDao.find sets it, and LocationDao.insert writes it as the row
     * id.
     */
    long id;
    /**
     * Package-private, so LocationDao in the same package can copy whole rows by index. Slots
     * start null, and getters return null until they are set. Slot map: 0 fromLoc, 1 toLoc, 2
     * district, 3 state, 4 distance, 5 pin, 6 premium parcel, 7 standard parcel, 8 premium
     * delivery time, 9 express delivery time, 10 vendor, 11 phone, 12 mobile, 13 wpNo, 14 email,
     * 15 aadhar, 16 remarks.
     */
    final String[] columns = new String[17];

    public void setId(long id) {
        this.id = id;
    }

    public void setFromLoc(String fromLoc) {
        columns[0] = fromLoc;
    }

    public String getToLoc() {
        return columns[1];
    }

    public void setToLoc(String toLoc) {
        columns[1] = toLoc;
    }

    public String getDistrict() {
        return columns[2];
    }

    public void setDistrict(String district) {
        columns[2] = district;
    }

    public String getState() {
        return columns[3];
    }

    public void setState(String state) {
        columns[3] = state;
    }

    public void setDistance(String distance) {
        columns[4] = distance;
    }

    public String getPin() {
        return columns[5];
    }

    public void setPin(String pin) {
        columns[5] = pin;
    }

    public void setPremiumParcel(String premiumParcel) {
        columns[6] = premiumParcel;
    }

    public void setStandardParcel(String standardParcel) {
        columns[7] = standardParcel;
    }

    public String getPremiumDelTime() {
        return columns[8];
    }

    public void setPremiumDelTime(String premiumDelTime) {
        columns[8] = premiumDelTime;
    }

    public String getExpressDelTime() {
        return columns[9];
    }

    public void setExpressDelTime(String expressDelTime) {
        columns[9] = expressDelTime;
    }

    public String getVendorName() {
        return columns[10];
    }

    public void setVendorName(String vendorName) {
        columns[10] = vendorName;
    }

    public String getPhoneNo() {
        return columns[11];
    }

    public void setPhoneNo(String phoneNo) {
        columns[11] = phoneNo;
    }

    public String getMobile() {
        return columns[12];
    }

    public void setMobile(String mobile) {
        columns[12] = mobile;
    }

    public void setWpNo(String wpNo) {
        columns[13] = wpNo;
    }

    public String getEmail() {
        return columns[14];
    }

    public void setEmail(String email) {
        columns[14] = email;
    }

    public void setAadhar(String aadhar) {
        columns[15] = aadhar;
    }

    public void setRemarks(String remarks) {
        columns[16] = remarks;
    }
}
