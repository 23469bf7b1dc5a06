/*
 * Gson-mapped pair of strings: a count read from num_instances and a name read from the key ht,
 * both kept as text.
 */
package co.syvavel.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Trending implements Serializable{

    @SerializedName("num_instances")
    @Expose
    private String numInstances;
    /**
     * Exposed to callers as the trending name through getTrendingName and setTrendingName.
     */
    @SerializedName("ht")
    @Expose
    private String ht;

    public String getNumInstances() {
        return numInstances;
    }

    public void setNumInstances(String numInstances) {
        this.numInstances = numInstances;
    }

    public String getTrendingName() {
        return ht;
    }

    public void setTrendingName(String ht) {
        this.ht = ht;
    }

}
