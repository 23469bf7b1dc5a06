/*
 * Defines four enum constants, General, Book, Film and Music, with no data.
 */
package co.syvavel.enums;

public enum TourType {
    General, Book, Film, Music
}
