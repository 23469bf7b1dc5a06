/*
 * Retrieves a User through UserResource.getUserData on a background thread, using one or two
 * string arguments. onPostExecute delivers the result to the listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.User;
import co.syvavel.resources.UserResource;

public class UserInfo extends AsyncTask<String, Void, User> {
    private OnRetrieveUserInfo listener;

    public interface OnRetrieveUserInfo {
        void onUserInfoRetrieved(User user);
    }

    public UserInfo(final OnRetrieveUserInfo listener) {
        this.listener = listener;
    }

    @Override
    protected User doInBackground(String... params) {
        return fetchUserInfo(params);
    }

    protected User fetchUserInfo(String... params) {
        UserResource userResource = new UserResource();

        // With a single argument the second parameter is filled with an empty string, so
        // execute("abc") calls getUserData("abc", "").
        if (params.length > 1)
            return userResource.getUserData(params[0], params[1]);
        else
            return userResource.getUserData(params[0], "");
    }

    @Override
    protected void onPostExecute(User user) {
        notifyUserInfoRetrieved(user);
    }

    protected void notifyUserInfoRetrieved(User user) {
        this.listener.onUserInfoRetrieved(user);
    }
}
