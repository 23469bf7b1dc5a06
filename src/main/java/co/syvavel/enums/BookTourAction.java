/*
 * Defines two enum constants, VIEW and CLAIM, carrying no data of their own.
 */
package co.syvavel.enums;

public enum BookTourAction {
    VIEW, CLAIM
}
