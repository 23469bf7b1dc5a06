/*
 * Holds the tour lists shown by the feed screens and turns UI inputs into repository requests.
 * Setter methods push values into private MutableLiveData inputs; each public list is a switchMap
 * over one input, so a new input value starts a new FeedToursRepository call and the list switches
 * to that call's LiveData. The category, keyword and favourite setters also store userId, which
 * the favourite list reads when it fires. Suggested guides take a separate path through the Paging
 * library, loaded on a fixed thread pool that onCleared shuts down.
 */
package co.syvavel.feed;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.support.annotation.VisibleForTesting;

import co.syvavel.common.DataSourceFactory;
import co.syvavel.entities.Tour;
import co.syvavel.enums.FeedType;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FeedToursViewModel extends ViewModel {

    private static final String USER_ID_TAG = "userId";

    private static final String CATEGORY_ID_TAG = "categoryId";

    private static final String KEYWORD_TAG = "keyword";

    private static final String OFFSET_TAG = "offset";

    private static final String LIMIT_TAG = "limit";
    /**
     * Sent as the limit of every category and keyword request; it matches PAGE_SIZE, so those
     * requests ask for 20 tours, as a paged load does.
     */
    private static final String LIMIT_VALUE = "20";

    private static final int PAGE_SIZE = 20;

    /**
     * With placeholders off, the next page is requested once the shown position comes within 7
     * items of the loaded end.
     */
    private static final int PRE_FETCH_DISTANCE = 7;
    private static final int NUM_THREADS = 5;

    private LiveData<PagedList<Tour>> tourLiveData;
    /**
     * Shared by every paged list built in this view model and shut down in onCleared.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(NUM_THREADS);
    private PagedList.Config pagedListConfig;
    private String userId;

    public void setUser(String userId) {
        // setValue must run on the main thread. One user id feeds purchasedTours, myTours and
        // followingTours, so each of these that has an active observer starts its own request.
        inputUserId.setValue(userId);
    }

    private MutableLiveData<String> inputUserId = new MutableLiveData<>();

    private MutableLiveData<String> inputUserIdValidate = new MutableLiveData<>();

    private MutableLiveData<HashMap<String, String>> inputCategoryId = new MutableLiveData<>();

    /**
     * offset stays a string and is only parsed by the repository, so a non-numeric value fails
     * there, not here.
     */
    public void setInputCategory(String categoryId, String userId, String offset) {
        this.userId = userId;

        HashMap<String, String> args = new HashMap<>();
        args.put(USER_ID_TAG, userId);
        args.put(CATEGORY_ID_TAG, categoryId);
        args.put(OFFSET_TAG, offset);
        args.put(LIMIT_TAG, LIMIT_VALUE);
        inputCategoryId.setValue(args);
    }

    private MutableLiveData<HashMap<String, String>> inputKeyword = new MutableLiveData<>();

    public void setInputKeyword(String keyword, String userId, String offset) {
        this.userId = userId;

        HashMap<String, String> args = new HashMap<>();
        args.put(USER_ID_TAG, userId);
        args.put(OFFSET_TAG, offset);
        args.put(KEYWORD_TAG, keyword);
        args.put(LIMIT_TAG, LIMIT_VALUE);
        inputKeyword.setValue(args);
    }


    private MutableLiveData<Boolean> inputFavourite = new MutableLiveData<>();

    /**
     * userId must be stored before the trigger, since favouriteTours reads the field when
     * switchMap runs; the Boolean itself is ignored, and setting true again still starts a fresh
     * load.
     */
    public void setInputFavourite(String userId) {
        this.userId = userId;

        inputFavourite.setValue(true);
    }

    /**
     * switchMap only runs while the result has an active observer, and it detaches the previous
     * request's LiveData, so a late answer for an older user id is not delivered.
     */
    public final LiveData<List<Tour>> purchasedTours =
            Transformations.switchMap(inputUserId,
                    new Function<String, LiveData<List<Tour>>>() {
                        @Override
                        public LiveData<List<Tour>> apply(String userId) {
                            return repository.getPurchasedTours(userId);
                        }
                    });

    public final LiveData<List<Tour>> myTours =
            Transformations.switchMap(inputUserId,
                    new Function<String, LiveData<List<Tour>>>() {
                        @Override
                        public LiveData<List<Tour>> apply(String userId) {
                            return repository.getMyTours(userId);
                        }
                    });

    public final LiveData<List<Tour>> followingTours =
            Transformations.switchMap(inputUserId,
                    new Function<String, LiveData<List<Tour>>>() {
                        @Override
                        public LiveData<List<Tour>> apply(String userId) {
                            return repository.getFollowersTours(userId);
                        }
                    });

    public final LiveData<List<Tour>> categories =
            Transformations.switchMap(inputCategoryId,
                    new Function<HashMap<String, String>, LiveData<List<Tour>>>() {
                    @Override
                    public LiveData<List<Tour>> apply(HashMap<String, String> args) {
                        return repository.getToursByCategory(args);
                    }
                });

    public final LiveData<List<Tour>> searchTours =
            Transformations.switchMap(inputKeyword,
                    new Function<HashMap<String, String>, LiveData<List<Tour>>>() {
                        @Override
                        public LiveData<List<Tour>> apply(HashMap<String, String> args) {
                            return repository.getSearchTours(args);
                        }
                    });

    public final LiveData<List<Tour>> favouriteTours =
            Transformations.switchMap(inputFavourite,
                    new Function<Boolean, LiveData<List<Tour>>>() {
                        @Override
                        public LiveData<List<Tour>> apply(Boolean input) {
                            return repository.loadFavouriteTours(userId);
                        }
                    });

    /**
     * Same request as purchasedTours but driven by a separate input, so setUserValidate loads
     * purchased tours without also starting the my-tours and following requests.
     */
    public final LiveData<List<Tour>> purchasedToursValidate =
            Transformations.switchMap(inputUserIdValidate,
                    new Function<String, LiveData<List<Tour>>>() {
                        @Override
                        public LiveData<List<Tour>> apply(String userId) {
                            return repository.getPurchasedTours(userId);
                        }
                    });

    /**
     * Declared after the lists that use it; this works because each Function reads repository only
     * when an input changes, after construction has assigned it.
     */
    private FeedToursRepository repository = new FeedToursRepository();

    @VisibleForTesting
    public FeedToursViewModel() {
    }

    /**
     * Each call creates a new paged LiveData, loaded on the view model's one 5-thread executor, and
     * replaces tourLiveData.
     */
    public LiveData<PagedList<Tour>> getSuggestedGuides(String userId) {
        setupPagingConfig();
        DataSourceFactory dataSourceFactory = new DataSourceFactory(userId, FeedType.Suggested);
        tourLiveData = new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig)
                .setFetchExecutor(executor)
                .build();

        return tourLiveData;
    }

    private void setupPagingConfig() {
        // Built anew on every getSuggestedGuides call from the same constants: initial load and
        // page size of 20, no placeholders.
        pagedListConfig = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setInitialLoadSizeHint(PAGE_SIZE)
                .setPageSize(PAGE_SIZE)
                .setPrefetchDistance(PRE_FETCH_DISTANCE)
                .build();
    }

    public void setUserValidate(String userId) {
        inputUserIdValidate.setValue(userId);
    }

    @Override
    protected void onCleared() {
        // shutdown lets fetches already running finish but accepts no new tasks.
        executor.shutdown();
    }

}
