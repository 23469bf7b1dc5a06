/*
 * Defines five enum constants, Text through File, with no extra members.
 */
package co.syvavel.enums;

public enum MediaType {
    Text, Image, Video, Link,File;
}
