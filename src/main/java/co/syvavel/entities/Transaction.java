/*
 * Carries one transaction in both directions: the client sets the ids, type, value and auth code
 * before sending a new one, and Gson fills listed transactions, which screens read through the
 * getters. Keys without SerializedName, such as uid, type, value, datetime and title, match the
 * field names.
 */
package co.syvavel.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped money movement of a user. type is "1" for a guide sale, "2" for a deal redemption
 * and "3" for a commission paid. The server sets txnid, datetime ("yyyy-MM-dd HH:mm:ss") and
 * title.
 */
public class Transaction {

    @SerializedName("txnid")
    private String transactionId;
    private String uid;
    @SerializedName("dealid")
    private String dealId;
    @SerializedName("locationid")
    private String locationId;
    @SerializedName("tourid")
    private String tourId;
    private String type;
    /**
     * The amount as text; parse it before any sum.
     */
    private String value;
    @SerializedName("authcode")
    private String authCode;
    private String datetime;
    private String title;

    /**
     * Gson calls this constructor first, so type, value, datetime and title read as "" rather than
     * null when the server omits them; the ids stay null.
     */
    public Transaction() {
        this.type = "";
        this.value = "";
        this.datetime = "";
        this.title = "";
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDealId(String dealId) {
        this.dealId = dealId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * The tour bought, on a guide sale.
     */
    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The PayPal payment id.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getTitle() {
        return title;
    }
}
