/*
 * Turns login and password-recovery inputs into observable LoginRepository results. Each setter
 * writes one MutableLiveData input, and a matching switchMap output calls the repository and
 * forwards the LiveData it returns. A new input replaces the previous request's stream. An output
 * calls the repository only while something observes it, so a screen must observe the output it
 * needs. userId feeds both the profile load and the password update.
 */
package co.syvavel.login;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.util.Pair;

import co.syvavel.entities.Response;
import co.syvavel.entities.User;

public class LoginViewModel extends ViewModel {

    //inputs
    private MutableLiveData<Pair<String,String>> inputUserCredentials = new MutableLiveData<>();
    private MutableLiveData<String> recoveryEmail = new MutableLiveData<>();
    private MutableLiveData<String> recoveryToken = new MutableLiveData<>();
    private MutableLiveData<String> newPassword = new MutableLiveData<>();
    private MutableLiveData<String> userId = new MutableLiveData<>();

    //repository
    private LoginRepository repository;

    //ouputs
    public final LiveData<Response<User>> login = Transformations.switchMap(inputUserCredentials, new Function<Pair<String,String>, LiveData<Response<User>>>() {
        @Override
        public LiveData<Response<User>> apply(Pair<String,String> input) {
            return repository.loginUser(input.first, input.second);
        }
    });

    public final LiveData<Response> recoverPassword = Transformations.switchMap(recoveryEmail, new Function<String, LiveData<Response>>() {
        @Override
        public LiveData<Response> apply(String input) {
            // Passes the recoveryEmail LiveData itself to the repository, not the emitted input
            // string.
            return repository.requestEmailRecovery(recoveryEmail);
        }
    });

    public final LiveData<Response<User>> recoveryUser = Transformations.switchMap(recoveryToken, new Function<String, LiveData<Response<User>>>() {
        @Override
        public LiveData<Response<User>> apply(String input) {
            return repository.recoverUserByToken(input);
        }
    });

    public final LiveData<Response> updateUserPassword = Transformations.switchMap(newPassword, new Function<String, LiveData<Response>>() {
        @Override
        public LiveData<Response> apply(String input) {
            // Reads both values from the inputs rather than from input, so userId must already
            // hold the right id when newPassword changes; setUpdatedPassword orders its two writes
            // for that.
            return repository.saveNewPassword(userId.getValue(), newPassword.getValue());
        }
    });

    /**
     * Every userId write starts a new loadUserById call while this output is observed, including
     * the write from setUpdatedPassword.
     */
    public final LiveData<Response<User>> getDataUser = Transformations.switchMap(userId, new Function<String, LiveData<Response<User>>>() {
        @Override
        public LiveData<Response<User>> apply(String input) {
            return repository.loadUserById(input);
        }
    });

    /**
     * The repository is assigned here, before any setter can be called, so the switchMap functions
     * find it set whenever they run.
     */
    public LoginViewModel(){
        repository = new LoginRepository();
    }

    public void setUser(Pair<String,String> credentials){
        inputUserCredentials.setValue(credentials);
    }

    public void setRecoveryEmail(String email){
        recoveryEmail.setValue(email);
    }

    public void setTokenForRecovery(String token) {
        recoveryToken.setValue(token);
    }

    /**
     * userId is written first because the password output fires on the second write and reads
     * userId at that moment. When getDataUser is observed, the first write also reloads it.
     */
    public void setUpdatedPassword(String userId, String password){
        this.userId.setValue(userId);
        newPassword.setValue(password);
    }

    public void setUserId(String userId){
        this.userId.setValue(userId);
    }
}
