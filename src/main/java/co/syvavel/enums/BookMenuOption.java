/*
 * Defines three enum constants, TOC, Bookmarks and Settings, with no other state.
 */
package co.syvavel.enums;

public enum BookMenuOption {
    TOC, Bookmarks, Settings
}
