/*
 * Connects UserProfileFragment's annotated view fields and click methods to views found inside a
 * source view, and undoes that on unbind. The constructor finds each required view by id, casts it
 * to the field's type and, for the four clickable views, attaches a debouncing listener that calls
 * the matching fragment method. It keeps references to those clickable views so unbind can detach
 * their listeners. Each instance is meant to be unbound once.
 */
package co.syvavel.main.userProfile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.button.MaterialButton;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  /**
   * These four fields keep the clickable views so unbind can remove their listeners; each is
   * cleared there.
   */
  private View view2131296637;

  private View view2131296595;

  private View view2131296391;

  private View view2131296405;

  @UiThread
  public UserProfileFragment_ViewBinding(final UserProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.image_hamb_menu, "field 'imageMenu' and method 'onClickMenuProfile'");
    target.imageMenu = Utils.castView(view, R.id.image_hamb_menu, "field 'imageMenu'", ImageView.class);
    view2131296637 = view;
    // DebouncingOnClickListener ignores repeated taps in quick succession, so a burst of clicks
    // opens the menu once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMenuProfile();
      }
    });
    // Views without click handlers are found and cast in a single call.
    target.imgCoverPhoto = Utils.findRequiredViewAsType(source, R.id.image_cover, "field 'imgCoverPhoto'", ImageView.class);
    target.imgAvatar = Utils.findRequiredViewAsType(source, R.id.image_view_avatar, "field 'imgAvatar'", ImageView.class);
    target.tabsUserProfile = Utils.findRequiredViewAsType(source, R.id.tabsUserProfile, "field 'tabsUserProfile'", TabLayout.class);
    target.viewPagerProfile = Utils.findRequiredViewAsType(source, R.id.view_pager_profile, "field 'viewPagerProfile'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.fl_button_back, "field 'buttonBack' and method 'onClickBackButton'");
    target.buttonBack = Utils.castView(view, R.id.fl_button_back, "field 'buttonBack'", FloatingActionButton.class);
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_follow_creator, "field 'buttonFollowCreator' and method 'onClickButtonFollowCreator'");
    target.buttonFollowCreator = Utils.castView(view, R.id.button_follow_creator, "field 'buttonFollowCreator'", MaterialButton.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonFollowCreator();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_unfollow_creator, "field 'buttonUnfollowCreator' and method 'onClickButtonUnfollowCreator'");
    target.buttonUnfollowCreator = Utils.castView(view, R.id.button_unfollow_creator, "field 'buttonUnfollowCreator'", MaterialButton.class);
    view2131296405 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonUnfollowCreator();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // The first unbind clears target, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references once its view is gone.
    target.imageMenu = null;
    target.imgCoverPhoto = null;
    target.imgAvatar = null;
    target.tabsUserProfile = null;
    target.viewPagerProfile = null;
    target.buttonBack = null;
    target.buttonFollowCreator = null;
    target.buttonUnfollowCreator = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    view2131296637.setOnClickListener(null);
    view2131296637 = null;
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296405.setOnClickListener(null);
    view2131296405 = null;
  }
}
