/*
 * Connects CreateLocationActivity to the views of its layout. The constructor finds each required
 * view under the given root, stores three of them in the activity's fields, and attaches click
 * listeners that call the activity's handler methods. The one-argument constructor uses the
 * window's decor view as the root. Each clickable view is also kept in a field here so that unbind
 * can remove its listener and drop the reference; unbind works once, and a second call throws
 * IllegalStateException.
 */
package co.syvavel.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class CreateLocationActivity_ViewBinding implements Unbinder {
  private CreateLocationActivity target;

  private View saveLocationView;
  private View addDealView;
  private View backView;
  private View addTextMediaView;
  private View addImageMediaView;
  private View addVideoMediaView;
  private View addLinkMediaView;
  private View addFileMediaView;
  private View addressView;
  private View changeImageView;

  @UiThread
  public CreateLocationActivity_ViewBinding(CreateLocationActivity target) {
    // Uses the whole window as the search root, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateLocationActivity_ViewBinding(final CreateLocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.button_save_location, "field 'btnSave' and method 'onSaveButtonClicked'");
    target.btnSave = Utils.castView(view, R.id.button_save_location, "field 'btnSave'", Button.class);
    saveLocationView = view;
    // DebouncingOnClickListener from ButterKnife ignores further clicks until the main thread has
    // run again after the first, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_add_deal, "field 'buttonAddDeal' and method 'onClickDealButton'");
    target.buttonAddDeal = Utils.castView(view, R.id.button_add_deal, "field 'buttonAddDeal'", Button.class);
    addDealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDealButton();
      }
    });
    // addMediaButtons is only stored and gets no listener, so unbind just clears the field.
    target.addMediaButtons = Utils.findRequiredViewAsType(source, R.id.addMediaButtons, "field 'addMediaButtons'", LinearLayout.class);
    // The back, media, address and image views need only click handlers, so they are kept here for
    // unbind and never assigned to the activity.
    view = Utils.findRequiredView(source, R.id.fl_button_back, "method 'onClickButtonBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickButtonBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddTextMedia, "method 'onClickAddTextMedia'");
    addTextMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddTextMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddImageMedia, "method 'onClickAddImageMedia'");
    addImageMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddImageMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddVideoMedia, "method 'onClickAddVideoMedia'");
    addVideoMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddVideoMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddLinkMedia, "method 'onClickAddLinkMedia'");
    addLinkMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddLinkMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddFileMedia, "method 'onClickAddFileMedia'");
    addFileMediaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddFileMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_text_address, "method 'onChangeFindPlace'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeFindPlace();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_change_image, "method 'onChangeImageButtonClicked'");
    changeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeImageButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first so a repeated unbind fails at once. Then the activity's fields
    // are nulled and every listener removed, so these views and listeners no longer hold the
    // activity.
    CreateLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSave = null;
    target.buttonAddDeal = null;
    target.addMediaButtons = null;

    saveLocationView.setOnClickListener(null);
    saveLocationView = null;
    addDealView.setOnClickListener(null);
    addDealView = null;
    backView.setOnClickListener(null);
    backView = null;
    addTextMediaView.setOnClickListener(null);
    addTextMediaView = null;
    addImageMediaView.setOnClickListener(null);
    addImageMediaView = null;
    addVideoMediaView.setOnClickListener(null);
    addVideoMediaView = null;
    addLinkMediaView.setOnClickListener(null);
    addLinkMediaView = null;
    addFileMediaView.setOnClickListener(null);
    addFileMediaView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    changeImageView.setOnClickListener(null);
    changeImageView = null;
  }
}
