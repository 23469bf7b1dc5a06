/*
 * Connects MediaActivity to its layout following ButterKnife's binding contract. The constructor
 * finds each bound view in the source view, assigns it to the activity's field and attaches
 * debounced click listeners that call the activity's four click handlers. It keeps the clickable
 * views so that unbind can detach their listeners and clear the activity's fields, and unbind
 * works only once.
 */
package co.syvavel.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;

public class MediaActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the guard against a second unbind.
   */
  private MediaActivity target;

  /**
   * Kept only so unbind can remove this view's click listener later.
   */
  private View view2131296599;

  private View view2131296400;

  private View view2131296657;

  private View view2131297033;

  @UiThread
  public MediaActivity_ViewBinding(MediaActivity target) {
    // Searches the window's decor view, so it must run after setContentView; MediaActivity binds
    // right after setting its layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaActivity_ViewBinding(final MediaActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or has another view
    // type, and the quoted text names the field in that error.
    target.txtTitleMedia = Utils.findRequiredViewAsType(source, R.id.txtTitleMedia, "field 'txtTitleMedia'", TextView.class);
    target.txtUrlTitle = Utils.findRequiredViewAsType(source, R.id.txtUrl, "field 'txtUrlTitle'", TextView.class);
    target.textUrlContain = Utils.findRequiredViewAsType(source, R.id.edit_text_video_url, "field 'textUrlContain'", EditText.class);
    target.textDescription = Utils.findRequiredViewAsType(source, R.id.edit_text_description, "field 'textDescription'", EditText.class);
    target.uploadFile = Utils.findRequiredViewAsType(source, R.id.uploadFile, "field 'uploadFile'", LinearLayout.class);
    target.recyclerMediaContent = Utils.findRequiredViewAsType(source, R.id.recyclerMediaContent, "field 'recyclerMediaContent'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fl_button_media_back, "method 'onClickBackMedia'");
    view2131296599 = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_save_media, "method 'onClickSaveMedia'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSaveMedia();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_pdf, "method 'onClickImagePdf'");
    view2131296657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickImagePdf();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_imageview_pdf, "method 'onClickTextImagePdf'");
    view2131297033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTextImagePdf();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitleMedia = null;
    target.txtUrlTitle = null;
    target.textUrlContain = null;
    target.textDescription = null;
    target.uploadFile = null;
    target.recyclerMediaContent = null;

    // Removing the listeners stops these views from keeping a reference to the activity.
    view2131296599.setOnClickListener(null);
    view2131296599 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    view2131296657.setOnClickListener(null);
    view2131296657 = null;
    view2131297033.setOnClickListener(null);
    view2131297033 = null;
  }
}
