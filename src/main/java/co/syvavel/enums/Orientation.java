/*
 * Defines two enum constants, PORTRAIT and LANDSCAPE, carrying nothing else.
 */
package co.syvavel.enums;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
