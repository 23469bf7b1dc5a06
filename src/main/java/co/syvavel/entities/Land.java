/*
 * Application created once per process. Its onCreate sets the e-book storage directory, opens
 * SkyDatabase and loads every stored book entry into bis, which the reader screens share. The
 * other fields are in-memory session state that screens set and read through getters and setters;
 * logout clears only the user. As the GetAllUserTours callback, onGetToursReady stores the user's
 * tours and seeds an empty book store from them.
 */
package co.syvavel.entities;

import android.app.Application;

import com.google.android.gms.maps.model.LatLng;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.skytree.epub.BookInformation;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

import co.syvavel.asynctasks.GetAllUserTours;
import co.syvavel.connections.SkyDatabase;
import co.syvavel.enums.Environment;
import co.syvavel.enums.TourType;

/**
 * The application: holds the signed-in user, the category tree, the current tour and the local
 * book store shared by the screens.
 */
public class Land extends Application implements GetAllUserTours.OnGetTours {

    /**
     * Build constants, returned as the same instances to every caller through the static getters.
     */
    private static final Environment ENVIRONMENT = Environment.Production;
    private static final PayPalConfiguration PAYPAL_CONFIG = new PayPalConfiguration()
            .environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
            .clientId("")
            .merchantName("Land");

    /**
     * reloadBookInformations assigns a new list here, so code that kept the old reference doesn't
     * see the reload.
     */
    public List<BookInformation> bis = new ArrayList<>();
    public SkyDatabase skyDatabase;

    private User user;
    private TreeNode treeNodeCategories;
    private Tour currentTour;
    private LatLng lastLocation;
    private boolean dataChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any book file path is built, since BookViewActivity resolves files
        // against this directory; the application label is passed along with the path.
        SkySetting.setStorageDirectory(getFilesDir().getAbsolutePath(), getString(getApplicationInfo().labelRes));
        skyDatabase = new SkyDatabase(this);
        reloadBookInformations();
    }

    public static Environment getEnvironment() {
        return ENVIRONMENT;
    }

    public static PayPalConfiguration getPaypalConfig() {
        return PAYPAL_CONFIG;
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void logout() {
        user = null;
    }

    public TreeNode getTreeNodeCategories() {
        return treeNodeCategories;
    }

    public void setTreeNodeCategories(TreeNode treeNodeCategories) {
        this.treeNodeCategories = treeNodeCategories;
    }

    public Tour getCurrentTour() {
        return currentTour;
    }

    public void setCurrentTour(Tour currentTour) {
        this.currentTour = currentTour;
    }

    public LatLng getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(LatLng lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * The signed-in user's guides, fetched at sign-in. An empty book store gets the e-book of each
     * of their Book guides; the reader downloads the epub when the book is first opened.
     */
    @Override
    public void onGetToursReady(List<Tour> tourList) {
        // Requires a signed-in user, so this callback must arrive after setUser.
        user.setUserTours(tourList);

        // Seeding happens only when the store is empty, so later calls add nothing while any entry
        // exists.
        if(bis.size() == 0)
        {
            // Looks like there are no books in the dB. Try to pull from etexts, if any
            for (Tour tour : user.getUserTours()) {
                // Only guides of type Book with a non-empty etext get an entry.
                if(tour.getType() == TourType.Book && tour.getEtext().compareTo("") != 0) {
                    // Inserting an empty row yields a new book code, from which the database gives
                    // the file name and cover path.
                    int ecode = skyDatabase.insertEmptyBook("", "", "", "", 0);
                    BookInformation bi = new BookInformation();
                    bi.bookCode = ecode;
                    bi.fileName = skyDatabase.getFileNameByBookCode(ecode);
                    bi.title = tour.getTitle();
                    // The -1 sizes and isDownloaded false mark the book as not stored yet, so
                    // BookViewActivity downloads it using the etext kept in url.
                    bi.fileSize = -1;
                    bi.downSize = -1;
                    bi.isDownloaded = false;
                    bi.url = tour.getEtext();
                    bi.setCoverPath(skyDatabase.getCoverPathByBookCode(ecode));
                    skyDatabase.updateBook(bi);
                }
            }
            // Reloads so bis holds the new entries with their book codes.
            reloadBookInformations();
        }
    }

    public void reloadBookInformations() {
        bis = skyDatabase.fetchBookInformations();
    }
}
