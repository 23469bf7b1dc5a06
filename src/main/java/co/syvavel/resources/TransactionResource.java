/*
 * Lists a user's transactions for a given month and year and creates new ones, converting between
 * Transaction objects and JSON with the inherited gson. Listing returns an empty list on any
 * failure. Creation returns the raw reply string from postJsonToUrl, or an empty string.
 */
package co.syvavel.resources;

import android.util.Log;

import co.syvavel.entities.Transaction;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TransactionResource extends LandResource {

    public List<Transaction> getListTransaction(String uid, String month, String year) {
        // Empty LinkedList default, returned unchanged when the status is not "OK" or the request
        // fails; on success it is replaced by an ArrayList.
        List<Transaction> ret = new LinkedList<>();
        // Builds "/txn/list/<uid>/<month>/<year>", with the three values concatenated exactly as
        // given, without encoding.
        String url = LAND_API_URL_PREFIX.concat("/txn/list/").concat(uid).concat("/").concat(month).concat("/").concat(year);
        try {
            String response = getRawJsonStringFromUrl(MethodType.GET, url, LAND_REQUEST_HEADER);
            String status = getStatusFromResponse(response);
            if (status.compareTo("OK") == 0) {
                ret = getListFromJson(getResultsArrayFromResponse(response));
            }

        } catch (Exception e) {
            Log.e("BaseResource", "RESOURCE: Error getting list of transactions - " + e.getMessage());
        }

        return ret;
    }

    public String create(Transaction transaction) {

        JsonObject jsonObject = gson.toJsonTree(transaction).getAsJsonObject();

        // These members are removed before posting, so the request body carries every other
        // Transaction field.
        jsonObject.remove("txnid");
        jsonObject.remove("ip");
        jsonObject.remove("datetime");
        jsonObject.remove("title");

        try {
            // Returns the whole reply string from postJsonToUrl, not a parsed status or id, so
            // callers must read it themselves.
            return postJsonToUrl(jsonObject, LAND_API_URL_PREFIX.concat("/txn"), LAND_REQUEST_HEADER);
        } catch (Exception e) {
            Log.e("BaseResource", "RESOURCE: Error creating Transaction - " + e.getMessage());
            return "";
        }

    }

    public List<Transaction> getListFromJson(JsonArray jsonArray) {
        Collection<Transaction> transactionCollection = getCollectionFromJson(jsonArray);
        return new ArrayList<Transaction>(transactionCollection);
    }

    public Collection<Transaction> getCollectionFromJson(JsonArray jsonArray) {

        // The TypeToken subclass preserves the Transaction element type that gson needs to build
        // each element.
        Type collectionType = new TypeToken<Collection<Transaction>>() {
        }.getType();

        return gson.fromJson(jsonArray, collectionType);
    }
}
