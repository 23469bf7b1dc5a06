/*
 * Captures the generic type Collection<Deal> for Gson deserialization.
 */
package co.syvavel.resources;

import co.syvavel.entities.Deal;

import com.google.gson.reflect.TypeToken;

import java.util.Collection;

class DealCollectionTypeToken extends TypeToken<Collection<Deal>> {}
