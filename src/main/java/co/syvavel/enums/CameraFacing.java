/*
 * Defines two enum constants, BACK and FRONT, carrying no further data.
 */
package co.syvavel.enums;

public enum CameraFacing {
    BACK, FRONT
}
