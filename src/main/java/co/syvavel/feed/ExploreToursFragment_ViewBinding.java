/*
 * Connects an ExploreToursFragment to the views inside a given root view. The constructor looks up
 * each view by id, assigns it to the matching fragment field, and attaches click listeners that
 * forward to the fragment's handler methods. Views that carry a listener are also kept in fields
 * of the binding so that unbind can detach those listeners later. The constructor must run before
 * unbind, and unbind may run only once.
 */
package co.syvavel.feed;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.syvavel.R;
import co.syvavel.implementations.AlphabeticCarousel;

public class ExploreToursFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private ExploreToursFragment target;

  private View categoriesView;

  private View searchFavsView;

  private View closeSearchView;

  private View searchKeywordView;

  @UiThread
  public ExploreToursFragment_ViewBinding(final ExploreToursFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the source view, so a layout missing any
    // of these views fails here rather than leaving a null field; the quoted text names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.text_view_show_categories, "field 'txtSearchCategories' and method 'onShowCategoryClicked'");
    target.txtSearchCategories = Utils.castView(view, R.id.text_view_show_categories, "field 'txtSearchCategories'", TextView.class);
    categoriesView = view;
    // DebouncingOnClickListener drops a click that follows another one before the main thread's
    // next loop, so a quick double tap calls onShowCategoryClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowCategoryClicked();
      }
    });
    target.alphabeticCarousel = Utils.findRequiredViewAsType(source, R.id.alphabetic_carousel, "field 'alphabeticCarousel'", AlphabeticCarousel.class);
    view = Utils.findRequiredView(source, R.id.image_view_search_favs, "field 'imgSearchFavs' and method 'onSearchFavsClicked'");
    target.imgSearchFavs = Utils.castView(view, R.id.image_view_search_favs, "field 'imgSearchFavs'", ImageView.class);
    searchFavsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFavsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_close_search, "field 'imgCloseSearch' and method 'onSearchKeywordIconClicked'");
    target.imgCloseSearch = Utils.castView(view, R.id.image_view_close_search, "field 'imgCloseSearch'", ImageView.class);
    closeSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchKeywordIconClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_feed, "field 'progressBar'", ProgressBar.class);
    target.txtEmptyFeed = Utils.findRequiredViewAsType(source, R.id.text_view_empty_feed, "field 'txtEmptyFeed'", TextView.class);
    target.svFindTour = Utils.findRequiredViewAsType(source, R.id.sv_find_tour, "field 'svFindTour'", SearchView.class);
    // This view is bound only for its click handler; the fragment has no field for it, so unbind
    // only detaches its listener.
    view = Utils.findRequiredView(source, R.id.image_view_search_keyword, "method 'onSearchKeywordClicked'");
    searchKeywordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchKeywordClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreToursFragment target = this.target;
    // A second unbind finds target null and throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSearchCategories = null;
    target.alphabeticCarousel = null;
    target.imgSearchFavs = null;
    target.imgCloseSearch = null;
    target.progressBar = null;
    target.txtEmptyFeed = null;
    target.svFindTour = null;

    // Detaching listeners drops the anonymous classes that hold the fragment, so these views no
    // longer reference it once unbind returns.
    categoriesView.setOnClickListener(null);
    categoriesView = null;
    searchFavsView.setOnClickListener(null);
    searchFavsView = null;
    closeSearchView.setOnClickListener(null);
    closeSearchView = null;
    searchKeywordView.setOnClickListener(null);
    searchKeywordView = null;
  }
}
