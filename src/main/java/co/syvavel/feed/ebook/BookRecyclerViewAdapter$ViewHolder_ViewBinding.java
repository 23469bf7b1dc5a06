/*
 * Wires the four view fields of a book list row holder to views found by id in the row layout, and
 * clears them again. The constructor looks each view up and checks its type, and unbind nulls the
 * fields.
 */
package co.syvavel.feed.ebook;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.syvavel.R;

public class BookRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {

  private BookRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public BookRecyclerViewAdapter$ViewHolder_ViewBinding(BookRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // field name goes into that error message.
    target.imgBookCover = Utils.findRequiredViewAsType(source, R.id.imgTourBackground, "field 'imgBookCover'", ImageView.class);
    target.txtBookTitle = Utils.findRequiredViewAsType(source, R.id.text_view_tour_title, "field 'txtBookTitle'", TextView.class);
    target.btnClaimTour = Utils.findRequiredViewAsType(source, R.id.button_claim_tour, "field 'btnClaimTour'", Button.class);
    target.btnBookBased = Utils.findRequiredViewAsType(source, R.id.button_book_based, "field 'btnBookBased'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookRecyclerViewAdapter.ViewHolder target = this.target;
    // A second unbind finds target null and throws, so each binding object may be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBookCover = null;
    target.txtBookTitle = null;
    target.btnClaimTour = null;
    target.btnBookBased = null;
  }
}
