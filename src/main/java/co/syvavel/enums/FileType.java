/*
 * Defines two enum constants, Image and Pdf, with no further members.
 */
package co.syvavel.enums;

public enum FileType {
    Image, Pdf
}
