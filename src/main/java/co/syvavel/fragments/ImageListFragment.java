/*
 * Loads one carousel image with Glide, choosing its source from the name given to newInstance.
 * Names ending in a book-cover suffix are rebuilt into a cover URL, other non-empty names are
 * appended to the upload base URL, and an empty name loads nothing.
 */
package co.syvavel.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.syvavel.R;

import com.bumptech.glide.Glide;

import java.util.regex.Pattern;

public class ImageListFragment extends Fragment {

    private String selectedItem;

    public static ImageListFragment newInstance(String selectedItem) {
        ImageListFragment imageCarouselFragment = new ImageListFragment();

        Bundle args = new Bundle();
        args.putString("IMAGE_NAME", selectedItem);
        imageCarouselFragment.setArguments(args);

        return imageCarouselFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments become an empty name, which skips both load branches.
        selectedItem = getArguments() != null ? getArguments().getString("IMAGE_NAME") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_image_carousel, container, false);
        ImageView imgSelectedItem = view.findViewById(R.id.image_view_item);

        String imageUrl = "https://api.app-host.example/uploads/";
        String imageLogoUrl = "https://www.gutenberg.org/cache/epub/";
        // A non-empty name without the cover suffix is appended directly, so "a.png" loads the
        // upload base URL plus "a.png".
        if (selectedItem.compareTo("") != 0 && !selectedItem.contains(".cover.medium.jpg")) {
            Glide.with(this)
                    .load(imageUrl + selectedItem)
                    .placeholder(R.drawable.ph_background_image).dontAnimate()
                    .into(imgSelectedItem);
        } else if (selectedItem.contains(".cover.medium.jpg")) {
            // split takes a regex, so the dot is quoted. The text before the first dot is the id,
            // so "1342.cover.medium.jpg" gives "1342" and the path "1342/pg1342.cover.medium.jpg".
            String bookId = selectedItem.split(Pattern.quote("."))[0];
            Glide.with(this)
                    .load(imageLogoUrl + bookId + "/pg" + bookId + ".cover.medium.jpg")
                    .dontAnimate()
                    .placeholder(R.drawable.img_education)
                    .into(imgSelectedItem);
        }

        return view;
    }
}
