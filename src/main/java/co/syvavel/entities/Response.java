/*
 * Carries a list of T results and a status string, read through two getters.
 */
package co.syvavel.entities;

import java.util.List;

public class Response<T> {

    private List<T> results;

    private String origin_ip;
    
    private String status;

    public List<T> getResponseCollection() {
        return results;
    }

    public String getStatus() {
        return status;
    }

}
