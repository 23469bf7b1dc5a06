/*
 * Creates a transaction in the background from the first execute argument.
 * TransactionResource.create returns an id, which onPostExecute hands to the listener on the main
 * thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.Transaction;
import co.syvavel.resources.TransactionResource;

public class CreateTransaction extends AsyncTask<Transaction, Void, String> {
    private OnCreateTransaction listener;

    public interface OnCreateTransaction {
        void onTransactionCreated(String id);
    }

    public CreateTransaction(final OnCreateTransaction listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Transaction... params) {
        return createTransaction(params);
    }

    protected String createTransaction(Transaction... transaction) {
        TransactionResource transactionResource = new TransactionResource();
        // Only transaction[0] is sent, and the returned string reaches onTransactionCreated
        // unchanged.
        return transactionResource.create(transaction[0]);
    }

    @Override
    protected void onPostExecute(String s) {
        notifyTransactionCreated(s);
    }

    protected void notifyTransactionCreated(String s) {
        this.listener.onTransactionCreated(s);
    }
}
