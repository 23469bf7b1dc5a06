/*
 * Holds two string flags, "1" and "0", as constants on a plain class.
 */
package co.syvavel.enums;

public class CreatorFollow {
    public static final String FOLLOWING = "1";
    public static final String NOT_FOLLOWING = "0";
}
