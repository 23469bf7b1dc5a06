package co.syvavel.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import co.syvavel.R;
import co.syvavel.adapters.LoginTabAdapter;
import co.syvavel.common.base.BaseActivity;
import co.syvavel.interfaces.OnRegistrationResult;

/**
 * Login and sign-up tabs. The launching intent (MEDIA_URL or TOUR_TO_DISPLAY extras) is kept as
 * it is: LoginFragment reads it to forward them after a successful login.
 */
public class LoginActivity extends BaseActivity implements OnRegistrationResult {

    private static final int LOGIN_TAB = 0;
    private static final int NUMBER_OF_TABS = 2;

    private TabLayout tabsLogin;
    private ViewPager viewPagerLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        tabsLogin = findViewById(R.id.tabsLogin);
        viewPagerLogin = findViewById(R.id.viewPagerLogin);

        viewPagerLogin.setAdapter(new LoginTabAdapter(getSupportFragmentManager(), NUMBER_OF_TABS));
        tabsLogin.setupWithViewPager(viewPagerLogin);

        tabsLogin.getTabAt(0).setText("Login");
        tabsLogin.getTabAt(1).setText("Sign up");
    }

    /**
     * Reported by SignupFragment. A new account must be activated from the e-mailed link before
     * it can log in, so a successful sign-up goes back to the login tab.
     */
    @Override
    public void onRegistrationResult(Boolean registrationResult) {
        if (registrationResult != null && registrationResult) {
            Toast.makeText(this, "Account created. Check your e-mail to activate it, then log in.", Toast.LENGTH_LONG).show();
            viewPagerLogin.setCurrentItem(LOGIN_TAB);
        } else {
            Toast.makeText(this, "Sign-up failed. Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLoginResult(String result) {
        if ("100".equals(result)) {
            Toast.makeText(this, getString(R.string.account_not_active), Toast.LENGTH_LONG).show();
        } else if ("200".equals(result)) {
            Toast.makeText(this, getString(R.string.invalid_login), Toast.LENGTH_LONG).show();
        } else if (!"OK".equalsIgnoreCase(result)) {
            Toast.makeText(this, getString(R.string.login_error), Toast.LENGTH_LONG).show();
        }
    }
}
