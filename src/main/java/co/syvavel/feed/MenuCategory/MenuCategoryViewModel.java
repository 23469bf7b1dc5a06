/*
 * Holds the data for the category menu and exposes it as LiveData. setCategoryTree starts three
 * repository requests and routes each answer through mergeList into liveDataMerger. As a result,
 * the observer receives one list per parent in arrival order, not a combined list. categoryControl
 * counts the empty answers that the fragment reports back. The remaining entry points feed trigger
 * LiveData that switchMap turns into fresh repository requests for a parent's categories, a
 * locality or trending items.
 */
package co.syvavel.feed.MenuCategory;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.Nullable;

import co.syvavel.entities.Category;
import co.syvavel.entities.Locality;
import co.syvavel.entities.Trending;
import co.syvavel.enums.TourType;
import co.syvavel.resources.TourResource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MenuCategoryViewModel extends ViewModel {

    private static final String CAT_PARENT_ID = "parentId";
    private static final String TOUR_TYPE = "tourType";
    /**
     * Read in mergeList as each answer arrives, so a change after setCategoryTree still applies to
     * lists not yet merged.
     */
    private boolean applyFilter = false;
    private MenuCategoryRepository repo;
    private TourResource res = new TourResource();
    /**
     * Starts at 0 in the constructor, so addCategoryControl never unboxes null.
     */
    public MutableLiveData<Integer> categoryControl = new MutableLiveData<>();
    /**
     * Raw type, so its sources and values are unchecked; each setValue replaces the previous list.
     */
    public MediatorLiveData liveDataMerger = new MediatorLiveData<>();
    private MutableLiveData<HashMap<String, Integer>> dataParamsCategories = new MutableLiveData<>();
    private MutableLiveData liveDataLocality = new MutableLiveData<>();
    private MutableLiveData liveDataTrending = new MutableLiveData<>();
    /**
     * Each new parameter map triggers a new request, and switchMap stops forwarding the previous
     * request's LiveData.
     */
    public LiveData<List<Category>> getCategories = Transformations.switchMap(dataParamsCategories,
            new Function<HashMap<String, Integer>, LiveData<List<Category>>>() {
                @Override
                public LiveData<List<Category>> apply(HashMap<String, Integer> params) {
                    return repo.getNumberCategory(params.get(CAT_PARENT_ID), params.get(TOUR_TYPE));
                }
            });
    public LiveData<Locality> getLocality = Transformations.switchMap(liveDataLocality,
            new Function<String, LiveData<Locality>>() {
                @Override
                public LiveData<Locality> apply(String tourLocality ) {
                    return repo.getLocality(tourLocality);
                }
            });
    /**
     * The emitted string only triggers the request and is not passed to the repository.
     */
    public LiveData<List<Trending>> getTrending = Transformations.switchMap(liveDataTrending,
            new Function<String, LiveData<List<Trending>>>() {
                @Override
                public LiveData<List<Trending>> apply(String pushToken ) {
                    return repo.getTrendingData();
                }
            });

    public MenuCategoryViewModel() {
        repo = new MenuCategoryRepository();
        categoryControl.setValue(0);
    }

    /**
     * The enum's ordinal is sent as the tour type (first constant 0, second 1), and parents 1, 3
     * and 4 are requested in parallel.
     */
    public void setCategoryTree( TourType tourType ) {
        int tourTypeInt = tourType.ordinal();
        final MutableLiveData<List<Category>> categoriesOfParent1 = repo.getNumberCategory(1, tourTypeInt);
        final MutableLiveData<List<Category>> categoriesOfParent3 = repo.getNumberCategory(3, tourTypeInt);
        final MutableLiveData<List<Category>> categoriesOfParent4 = repo.getNumberCategory(4, tourTypeInt);

        // MediatorLiveData observes its sources only while it has an active observer, so answers
        // are merged once the fragment observes liveDataMerger.
        liveDataMerger.addSource(categoriesOfParent1, new Observer() {
            @Override
            public void onChanged(@Nullable Object categoryList) {
                mergeList((List<Category>)categoryList, categoriesOfParent1);
            }
        });
        liveDataMerger.addSource(categoriesOfParent3, new Observer() {
            @Override
            public void onChanged(@Nullable Object categoryList) {
                mergeList((List<Category>)categoryList, categoriesOfParent3);
            }
        });
        liveDataMerger.addSource(categoriesOfParent4, new Observer() {
            @Override
            public void onChanged(@Nullable Object categoryList) {
                mergeList((List<Category>)categoryList, categoriesOfParent4);
            }
        });
    }

    private List<Category> filterEmptyCategories(List<Category> categories) {
        List<Category> res = new LinkedList<>();
        for (Category category : categories) {
            if (category.getNumTours() > 0) {
                res.add(category);
            }
        }
        return res;
    }

    public void setApplyEmptyCategoryFilter(boolean hideEmptyCategories) {
        this.applyFilter = hideEmptyCategories;
    }

    private void mergeList(List<Category> categoryList, MutableLiveData<List<Category>> source) {
        // With the filter on, item counts of 0, 2 and 5 leave a two-item list; a list whose counts
        // are all 0 becomes empty and is counted as an empty answer.
        List<Category> tempList = (applyFilter) ? filterEmptyCategories(categoryList) : categoryList;
        liveDataMerger.setValue(tempList);
        // Removing the source after its first value means each parent contributes at most one
        // list.
        liveDataMerger.removeSource(source);
    }

    public void addCategoryControl() {
        categoryControl.setValue(categoryControl.getValue() + 1);
    }

    /**
     * Packs both values under fixed keys that the getCategories switchMap reads back.
     */
    public void getCategoryList(int id, int tourType) {
        HashMap<String, Integer> dataParams = new HashMap<>();
        dataParams.put(CAT_PARENT_ID, id);
        dataParams.put(TOUR_TYPE, tourType);
        dataParamsCategories.setValue(dataParams);
    }

    public void getLocalityInformation(String tourLocality) {
        liveDataLocality.setValue(tourLocality);
    }

    public void setGetTrendingInformation(String pushToken) {
        liveDataTrending.setValue(pushToken);
    }

}
