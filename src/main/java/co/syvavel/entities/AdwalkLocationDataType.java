/*
 * A LocationDataType subtype that adds no fields or methods of its own.
 */
package co.syvavel.entities;

public class AdwalkLocationDataType extends LocationDataType{
}
