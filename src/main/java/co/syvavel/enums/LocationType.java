/*
 * Pairs two enum constants with fixed ints, Feature 0 and Business 1, which getValue returns.
 */
package co.syvavel.enums;

public enum LocationType {
    Feature(0), Business(1);

    private int locationType;

    LocationType(int position) {
        this.locationType = position;
    }

    public int getValue() {
        return locationType;
    }
}
