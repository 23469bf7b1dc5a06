/*
 * Carries one result of type T and a status string, each read through a getter.
 */
package co.syvavel.entities;

public class ObjectResponse<T> {

    private T results;

    private String origin_ip;

    public String getStatus() {
        return status;
    }

    private String status;

    public T getResults() {
        return results;
    }

}
