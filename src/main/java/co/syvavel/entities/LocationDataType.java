/*
 * Base for provider-specific location sets: subclasses override buildFromJSON to fill the shared
 * locationDataList, and they can use scrubDouble to read numeric text.
 */
package co.syvavel.entities;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of locations built from one provider's JSON; each provider subclass reads its own format.
 */
public class LocationDataType {

    protected List<LocationData> locationDataList = new ArrayList<>();

    /**
     * Rebuilds locationDataList from the provider's JSON. Reads nothing here.
     */
    public void buildFromJSON(JSONObject json) {
    }

    /**
     * The number in the text, or null when the text is null, empty or not a number.
     */
    Double scrubDouble(String value) {
        try {
            // Trims first, so " 12.5 " gives 12.5; "" and "abc" throw NumberFormatException and a
            // null text throws on trim, and all of these end in null.
            return Double.valueOf(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }
}
