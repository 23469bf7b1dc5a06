/*
 * Supplies the three pages of a user profile pager: guides at position 0, followers at 1 and
 * following at 2. Each page is built for this user and the creator-profile flag.
 */
package co.syvavel.adapters;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.syvavel.entities.User;
import co.syvavel.main.userProfile.MyGuidesFragment;
import co.syvavel.main.userProfile.UserFollowersFragment;
import co.syvavel.main.userProfile.UserFollowingFragment;

public class UserProfileTabAdapter extends FragmentStatePagerAdapter {
    private User user;
    private Boolean creatorProfile;



    public UserProfileTabAdapter(FragmentManager fm, User user, boolean isCreatorProfile) {
        super(fm);
        this.user = user;
        this.creatorProfile = isCreatorProfile;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 or 2 goes to the guides page, so position 0 needs no case of
        // its own.
        switch (position) {

            case 1:
                return UserFollowersFragment.newInstance(user.getUid(),creatorProfile);
            case 2:
                return UserFollowingFragment.newInstance(user.getUid(),creatorProfile);
            default:
                return MyGuidesFragment.newInstance(user,creatorProfile);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // PagerAdapter's default returns null, so these tabs get no title from this method.
        return super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
