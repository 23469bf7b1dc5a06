/*
 * Creates or updates a user in the background and hands the User that UserResource returns to an
 * optional listener on the main thread.
 */
package co.syvavel.asynctasks;

import android.os.AsyncTask;

import co.syvavel.entities.User;
import co.syvavel.resources.UserResource;

public class SaveUserInfo extends AsyncTask<User, Void, User> {
    private OnUserInfoSaved listener;

    public interface OnUserInfoSaved {
        void onUserInfoSaved(User user);
    }

    public SaveUserInfo(final OnUserInfoSaved listener) {
        this.listener = listener;
    }

    /**
     * With this constructor the listener stays null, so notifyUserInfoSaved skips the callback.
     */
    public SaveUserInfo() {

    }

    @Override
    protected User doInBackground(User... params) {
        return saveUser(params);
    }

    protected User saveUser(User... params) {
        UserResource userResource = new UserResource();

        // An empty uid selects createUser, and any other uid selects updateUser.
        if (params[0].getUid().equalsIgnoreCase(""))
            return userResource.createUser(params[0]);
        else
            return userResource.updateUser(params[0]);

    }

    @Override
    protected void onPostExecute(User user) {
        notifyUserInfoSaved(user);
    }

    protected void notifyUserInfoSaved(User user) {
        if (this.listener != null)
            this.listener.onUserInfoSaved(user);
    }
}
