/*
 * Plain holder for four redemption and earnings figures. Each is kept as a String behind a getter
 * and setter pair, so any numeric parsing or formatting happens outside this class.
 */
package co.syvavel.entities;

public class Stats {

    /**
     * Stored as text, not numbers; the setters store whatever string they receive, null included,
     * unchanged.
     */
    private String numRedemptions;
    private String remainRedemptions;
    private String totalEarnings;
    private String totalSavings;

    public String getNumRedemptions() {
        return numRedemptions;
    }

    public void setNumRedemptions(String numRedemptions) {
        this.numRedemptions = numRedemptions;
    }

    public String getRemainRedemptions() {
        return remainRedemptions;
    }

    public void setRemainRedemptions(String remainRedemptions) {
        this.remainRedemptions = remainRedemptions;
    }

    public String getTotalEarnings() {
        return totalEarnings;
    }

    public void setTotalEarnings(String totalEarnings) {
        this.totalEarnings = totalEarnings;
    }

    public String getTotalSavings() {
        return totalSavings;
    }

    public void setTotalSavings(String totalSavings) {
        this.totalSavings = totalSavings;
    }


}
