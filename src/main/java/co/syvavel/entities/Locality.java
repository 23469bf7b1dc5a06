/*
 * Gson target for a Google Places find-place answer, holding the candidates list; the field stays
 * null when the answer has no "candidates" key.
 */
package co.syvavel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the Google Places "find place" search: the places matching the text.
 */
public class Locality {
    @SerializedName("candidates")
    @Expose
    private List<CandidateLocality> candidates = null;

    public List<CandidateLocality> getCandidates() {
        return candidates;
    }
}
