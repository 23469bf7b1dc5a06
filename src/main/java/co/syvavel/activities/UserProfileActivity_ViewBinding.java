/*
 * Connects three clickable views of UserProfileActivity to its handler methods, and later
 * disconnects them. The constructor finds each view by id within the given root and stores it. It
 * then installs a DebouncingOnClickListener that calls the matching method on the target. unbind
 * removes those listeners and drops every reference.
 */
package co.syvavel.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class UserProfileActivity_ViewBinding implements Unbinder {

    private UserProfileActivity target;

    private View backButtonView;
    private View pencilMenuView;
    private View changeBackgroundView;

    @UiThread
    public UserProfileActivity_ViewBinding(UserProfileActivity target){
        // Without an explicit root, views are looked up under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source){
        this.target = target;

        View view;

        // findRequiredView throws when the id is absent from the layout, and the description names
        // the method that needed it.
        view = Utils.findRequiredView(source, R.id.fl_button_back, "method 'onClickButtonBack'");
        this.backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickButtonBack();
            }
        });

        view = Utils.findRequiredView(source, R.id.image_pencil_menu, "method 'onImagePencilClicked'");
        this.pencilMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImagePencilClicked();
            }
        });

        view = Utils.findRequiredView(source, R.id.button_change_background, "method 'onButtonChangeBackgroundClicked'");
        this.changeBackgroundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onButtonChangeBackgroundClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind is rejected. Clearing target first marks the bindings as released.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        this.backButtonView.setOnClickListener(null);
        this.backButtonView = null;

        this.pencilMenuView.setOnClickListener(null);
        this.pencilMenuView = null;

        this.changeBackgroundView.setOnClickListener(null);
        this.changeBackgroundView = null;
    }
}
