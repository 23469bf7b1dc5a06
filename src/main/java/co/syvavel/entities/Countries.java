/*
 * Declares an empty public class with no fields or methods.
 */
package co.syvavel.entities;

public class Countries {
}
