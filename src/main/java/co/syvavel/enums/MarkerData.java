/*
 * Defines three enum constants, TOUR, ADVENTURE_WALKING and GEONAMES, with no data.
 */
package co.syvavel.enums;

public enum MarkerData {
    TOUR, ADVENTURE_WALKING, GEONAMES
}
