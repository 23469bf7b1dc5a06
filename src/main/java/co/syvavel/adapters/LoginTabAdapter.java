/*
 * Supplies a login pager with the login page at position 0 and the signup page at position 1. Any
 * other position gets another login page. The page count is whatever the caller passes in.
 */
package co.syvavel.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import co.syvavel.fragments.SignupFragment;
import co.syvavel.login.LoginFragment;

public class LoginTabAdapter extends FragmentPagerAdapter {

    private final int length;

    public LoginTabAdapter(FragmentManager fm, int length) {
        super(fm);
        this.length = length;
    }

    @Override
    public int getCount() {
        return length;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {

            case 0:
                return LoginFragment.newInstance();

            case 1:
                return SignupFragment.newInstance();
            default:
                return LoginFragment.newInstance();
        }
    }

}
