/*
 * Lists book chapters by title and tells the hosting context which chapter was tapped. The click
 * handler casts the context to OnChapterSelected only when a row is tapped, so a context that does
 * not implement it fails at the first click, not at construction. The handler passes the chapter's
 * own index, which need not match its row position.
 */
package co.syvavel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.syvavel.R;
import co.syvavel.entities.BookChapter;
import co.syvavel.interfaces.OnChapterSelected;

import java.util.List;

public class TableContentsAdapter extends RecyclerView.Adapter<TableContentsAdapter.ViewHolder> {

    private Context context;
    private List<BookChapter> bookChapters;
    private LayoutInflater inflater;

    public TableContentsAdapter(Context context, List<BookChapter> bookChapters) {
        this.context = context;
        this.bookChapters = bookChapters;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_book_chapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Keeps the bound chapter on the holder alongside its views.
        holder.bookChapter = bookChapters.get(position);
        holder.txtChapterTitle.setText(bookChapters.get(position)
                .getText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Reads the chapter at the bind-time position when the tap happens and sends its
            // getIndex value.
            @Override
            public void onClick(View v) {
                ((OnChapterSelected) context)
                        .setOnChapterSelected(bookChapters.get(position)
                                .getIndex());
            }
        });

    }

    @Override
    public int getItemCount() {
        return bookChapters.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private BookChapter bookChapter;

        private TextView txtChapterTitle;

        private TextView txtChapterNumber;

        public ViewHolder(View view) {
            super(view);

            txtChapterTitle = view.findViewById(R.id.textview_chapter_title);

            txtChapterNumber = view.findViewById(R.id.textview_chapter_number);

        }

    }

}
