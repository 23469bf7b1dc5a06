/*
 * Defines two enum constants, Black and White, with no other state.
 */
package co.syvavel.enums;

public enum IconColor {
    Black, White
}
