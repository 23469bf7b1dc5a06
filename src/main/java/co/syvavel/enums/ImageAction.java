/*
 * Defines five enum constants, each an Upload variant, with no attached data.
 */
package co.syvavel.enums;

public enum ImageAction {
    UploadCoupon, UploadLocation, UploadTour, UploadAvatar, UploadProfileBackground
}
