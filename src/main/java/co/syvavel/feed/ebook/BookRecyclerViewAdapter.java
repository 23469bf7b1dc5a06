package co.syvavel.feed.ebook;

import android.arch.paging.PagedListAdapter;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.syvavel.R;
import co.syvavel.entities.Book;
import co.syvavel.enums.BookTourAction;
import co.syvavel.interfaces.OnBookSelected;

import com.bumptech.glide.Glide;

/**
 * Paged adapter with one row per book. Row and button taps go to the listener with a VIEW or CLAIM
 * action.
 */
public class BookRecyclerViewAdapter extends PagedListAdapter<Book, BookRecyclerViewAdapter.ViewHolder> {

    // url to download the book cover
    // {ETEXT} part needs to be replaced with the book etext value
    private final static String EBOOK_URL = "https://www.gutenberg.org/cache/epub/{ETEXT}/pg{ETEXT}.cover.medium.jpg";

    private OnBookSelected listener;

    private Context context;

    public BookRecyclerViewAdapter(@NonNull DiffUtil.ItemCallback<Book> diffCallback, Context context, OnBookSelected listener) {

        super(diffCallback);

        this.context = context;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;

        /* Views */
        @BindView(R.id.imgTourBackground)            ImageView imgBookCover;
        @BindView(R.id.text_view_tour_title)         TextView txtBookTitle;
        @BindView(R.id.button_claim_tour)            Button btnClaimTour;
        @BindView(R.id.button_book_based)            Button btnBookBased;

        public ViewHolder(View view)
        {
            super(view);

            ButterKnife.bind(this, view);
            mView = view;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_tour_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Book book = getItem(position);

        // A null item is a position not loaded yet. The row keeps whatever it last showed.
        if (book == null) {
            return;
        }

        holder.txtBookTitle.setText(book.getTitle());

        // stretch the cover to fill the view
        holder.imgBookCover.setScaleType(ImageView.ScaleType.FIT_XY);

        try {

            // Every {ETEXT} is replaced. For example, etext "123" gives
            // .../cache/epub/123/pg123.cover.medium.jpg.
            String coverUrl = EBOOK_URL.replace("{ETEXT}", book.getEtext());

            Glide.with(context).load(coverUrl).fitCenter().placeholder(R.drawable.img_bookshelf).into(holder.imgBookCover);

        } catch (Exception e) {
            // If building the URL or starting the load throws, the bookshelf image is shown
            // instead. A null etext makes replace throw, for example.
            Glide.with(context).load(R.drawable.img_bookshelf).fitCenter().into(holder.imgBookCover);
        }

        // Listeners are attached again on every bind, so they capture this position's book and not
        // one from a recycled row.
        holder.btnBookBased.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tell the activity the user selected a book, passing in the book and action
                listener.onBookTourClicked(book, BookTourAction.VIEW);
            }
        });

        holder.btnClaimTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // passing in CLAIM so the action is changed from VIEW to actually claiming
                listener.onBookTourClicked(book, BookTourAction.CLAIM);
            }
        });

        // A null id means the tour has not been claimed yet. The claim button shows, and a tap on
        // the row claims.
        if (book.getId() == null) {

            // Both are set in this branch too, because a recycled holder may still carry the
            // claimed row's buttons.
            holder.btnClaimTour.setVisibility(View.VISIBLE);
            holder.btnBookBased.setVisibility(View.GONE);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tell the activity the user selected a book, passing in the book and action
                    listener.onBookTourClicked(book, BookTourAction.CLAIM);
                }
            });
        } else {

            // Means that the book tour has already been claimed. The user cannot reclaim the tour
            // but can launch the book tour, so the claim button is hidden and the view button shown
            holder.btnClaimTour.setVisibility(View.GONE);
            holder.btnBookBased.setVisibility(View.VISIBLE);

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // just pass in the action as VIEW since secondary clicks always view the book
                    listener.onBookTourClicked(book, BookTourAction.VIEW);
                }
            });

        }

    }

}
