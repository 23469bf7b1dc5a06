package co.syvavel.feed.ebook;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;

import co.syvavel.common.DataSourceFactory;
import co.syvavel.entities.Book;
import co.syvavel.entities.Tour;
import co.syvavel.enums.FeedType;
import co.syvavel.tour.TourDetailRepository;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Exposes paged book lists for letter and keyword searches, and one tour by book id. Each is
 * rebuilt when its input changes.
 */
public class BookToursViewModel extends ViewModel {

    private static final int PRE_FETCH_DISTANCE = 5; // how far ahead of the visible items to load
    /**
     * Used as both the first load size and each later page size, so every request asks for 20
     * rows.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Size of the fetch pool that every query loads on.
     */
    private static final int NUM_THREADS = 5;
    private final ExecutorService fetchExecutor = Executors.newFixedThreadPool(NUM_THREADS);

    /**
     * Holds whichever paged list was built last, letter or keyword.
     */
    private LiveData<PagedList<Book>> bookLiveData;

    // the input MutableLiveData values are observed and trigger a new query when they change
    private MutableLiveData<String> inputLetter = new MutableLiveData();
    private MutableLiveData<String> inputKeyword = new MutableLiveData();
    private MutableLiveData<String> inputBookId = new MutableLiveData();

    private TourDetailRepository repo;

    /**
     * Each new letter drops the previous paged list and builds a new one. Nothing is built until a
     * letter is set and the result is observed.
     */
    public final LiveData<PagedList<Book>> bookTours = Transformations.switchMap(
            inputLetter, new Function<String, LiveData<PagedList<Book>>>() {
                @Override
                public LiveData<PagedList<Book>> apply(String input) {

                    // Pages load on the view model's pool instead of the main thread.

                    // initialize the factory that the paged list will query as items are needed
                    DataSourceFactory factory = new DataSourceFactory(input, "", DataSourceFactory.SearchType.Letter, FeedType.Book);

                    // configure the paged list
                    PagedList.Config config = new PagedList.Config.Builder()
                            .setEnablePlaceholders(false)
                            .setInitialLoadSizeHint(PAGE_SIZE)
                            .setPageSize(PAGE_SIZE)
                            .setPrefetchDistance(PRE_FETCH_DISTANCE)
                            .build();

                    // create a paged list builder passing in the configuration
                    LivePagedListBuilder builder = new LivePagedListBuilder(factory, config);

                    // With placeholders off, the list grows only as pages of 20 arrive. The next
                    // page is asked for within 5 items of the end.
                    builder.setFetchExecutor(fetchExecutor);

                    bookLiveData = builder.build();

                    return bookLiveData;

                }
            });

    /**
     * Same setup as bookTours, but the factory runs a keyword search.
     */
    public final LiveData<PagedList<Book>> searchBookTours = Transformations.switchMap(
            inputKeyword, new Function<String, LiveData<PagedList<Book>>>() {
                @Override
                public LiveData<PagedList<Book>> apply(String keyword) {

                    // initialize the factory that the paged list will query as items are needed
                    DataSourceFactory factory = new DataSourceFactory(keyword, "", DataSourceFactory.SearchType.Keyword, FeedType.Book);

                    // configure the paged list
                    PagedList.Config config = new PagedList.Config.Builder()
                            .setEnablePlaceholders(false)
                            .setInitialLoadSizeHint(PAGE_SIZE)
                            .setPageSize(PAGE_SIZE)
                            .setPrefetchDistance(PRE_FETCH_DISTANCE)
                            .build();

                    // create a paged list builder passing in the configuration
                    LivePagedListBuilder builder = new LivePagedListBuilder(factory, config);

                    builder.setFetchExecutor(fetchExecutor);

                    bookLiveData = builder.build();

                    return bookLiveData;

                }
            });

    /**
     * Each new book id replaces the previous tour source with the repository's result.
     */
    public final LiveData<Tour> bookTour = Transformations.switchMap(
            inputBookId, new Function<String, LiveData<Tour>>() {
                @Override
                public LiveData<Tour> apply(String bookId) {
                    return repo.getTour(bookId);
                }
            });

    /**
     * repo is set here before any id can be set, and the bookTour mapping reads it then.
     */
    public BookToursViewModel() {

        // create the repository
        repo = new TourDetailRepository();

    }

    public void setBookLetter(String letter) {
        // setValue must be called on the main thread.
        inputLetter.setValue(letter);
    }

    public void setInputKeyword(String keyword) {
        inputKeyword.setValue(keyword);
    }

    public void setInputBookId(String bookId) {
        inputBookId.setValue(bookId);
    }

    @Override
    protected void onCleared() {
        fetchExecutor.shutdown();
    }

}
