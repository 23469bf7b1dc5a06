/*
 * Defines two enum constants, Development and Production, with no other members.
 */
package co.syvavel.enums;

public enum Environment {
    Development, Production;
}
