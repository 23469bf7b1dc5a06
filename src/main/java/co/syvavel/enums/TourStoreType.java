/*
 * Defines three enum constants, MyTours, PurchasedTours and ExploreTours, with no data.
 */
package co.syvavel.enums;

public enum TourStoreType {
    MyTours, PurchasedTours, ExploreTours
}
