/*
 * Runs account deletion for the screen: setUserId publishes an id, and deleteAccount switches to
 * the repository LiveData created for that id. Observers therefore get true or false for the
 * latest request.
 */
package co.syvavel.user.deleteAccount;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

public class DeleteAccountViewModel extends ViewModel {

    // Observadores Peticio
    private MutableLiveData<String> userIdObservable = new MutableLiveData<>();
    public LiveData<Boolean> deleteAccount = Transformations.switchMap(userIdObservable, new Function<String, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> apply(String userId) {
            // Runs lazily for each new id, after the constructor has assigned repository.
            return repository.deleteAccount(userId);
        }
    });

    // Clase global
    private DeleteAccountRepository repository;

    public DeleteAccountViewModel(){
        this.repository = new DeleteAccountRepository();
    }

    public void setUserId(String userId){
        userIdObservable.setValue(userId);
    }

}
