/*
 * Serializable holder for one affiliate deal: its location title and image, deal description,
 * remaining amount, total income and expiry. Each field has a getter and a setter, with no checks.
 */
package co.syvavel.entities;

import java.io.Serializable;

public class Affiliate implements Serializable {
    /**
     * Stays null until setId is called; nothing here makes it unique.
     */
    private String id;
    private String locationTitle;
    private String locationImage;
    private String dealDescription;
    /**
     * remain, totalIncome and expiry are plain strings: any text or null is accepted, and nothing
     * here parses them.
     */
    private String remain;
    private String totalIncome;
    private String expiry;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public void setLocationTitle(String locationTitle) {
        this.locationTitle = locationTitle;
    }

    public String getLocationImage() {
        return locationImage;
    }

    public void setLocationImage(String locationImage) {
        this.locationImage = locationImage;
    }

    public String getDealDescription() {
        return dealDescription;
    }

    public void setDealDescription(String dealDescription) {
        this.dealDescription = dealDescription;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
