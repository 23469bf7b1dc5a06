/*
 * Callbacks delivering a Boolean registration outcome and a string login result.
 */
package co.syvavel.interfaces;

public interface OnRegistrationResult {
    void onRegistrationResult(Boolean registrationResult);
    void onLoginResult(String result);
}
