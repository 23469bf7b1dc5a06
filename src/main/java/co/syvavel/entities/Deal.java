/*
 * Mutable holder of one deal, with a getter and setter for every field, so screens can fill in a
 * new deal or edit a loaded one. Gson maps locationid, numcoupons and pp_email through
 * @SerializedName. Counts, values and the flag are kept as the strings received, and isActive
 * turns the active string into a boolean.
 */
package co.syvavel.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped deal (coupon) of a business location. A new deal has id -1, meaning not saved yet,
 * and "" in every text field. numCoupons "-1" means unlimited coupons; active is "1" once the
 * business approved the deal and "0" while it waits.
 */
public class Deal implements Serializable {

    private int id;
    /**
     * The location is kept as a String here.
     */
    @SerializedName("locationid")
    private String locationId;
    private String description;
    /**
     * "yyyy-MM-dd".
     */
    private String expiry;
    @SerializedName("numcoupons")
    private String numCoupons;
    private String value;
    private String commission;
    @SerializedName("pp_email")
    private String paypalEmail;
    /**
     * Uid of the user who created the deal.
     */
    private String uid;
    private String active;

    /**
     * Every text field starts as "" so a fresh deal's getters return no nulls.
     */
    public Deal() {
        this.id = -1;
        this.locationId = "";
        this.description = "";
        this.expiry = "";
        this.numCoupons = "";
        this.value = "";
        this.commission = "";
        this.paypalEmail = "";
        this.uid = "";
        this.active = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getNumCoupons() {
        return numCoupons;
    }

    public void setNumCoupons(String numCoupons) {
        this.numCoupons = numCoupons;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getPaypalEmail() {
        return paypalEmail;
    }

    public void setPaypalEmail(String paypalEmail) {
        this.paypalEmail = paypalEmail;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    /**
     * Only exactly "1" counts: "0", the "" of a new deal and null all return false.
     */
    public boolean isActive() {
        return "1".equals(active);
    }
}
