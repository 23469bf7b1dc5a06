/*
 * Turns the creator screens' requests into repository calls through LiveData. Each public setter
 * builds a parameter map or takes a user id and posts it to a private MutableLiveData trigger. The
 * matching Transformations.switchMap field then calls CreatorsRepository again for each new
 * trigger value and moves its observers to the LiveData that call returns, dropping the previous
 * one, so observers only see the latest request's result. The switchMap bodies read repo only when
 * a trigger emits, which happens after the constructor has set it.
 */
package co.syvavel.main.creators;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import co.syvavel.entities.Creators;

import java.util.HashMap;
import java.util.List;

public class CreatorsViewModel extends ViewModel {

    /**
     * Keys under which the setters store each request parameter; the repository receives the maps
     * as built here.
     */
    private static final String LAT = "lat";
    private static final String LONG = "long";
    private static final String OFFSET = "offSet";
    private static final String LIMIT = "limit";
    private static final String KEYWORD_TAG = "keyword";
    private static final String CREATOR_ID = "creatorId";
    private static final String USER_ID = "userId";
    private static final int PAGE_SIZE = 20;
    /**
     * Fixed coordinates and page limit that every setInputCreator request carries, whatever the
     * caller passes.
     */
    private static final String LAT_VALUE="44.409709";
    private static final String LONG_VALUE="-79.652575";
    private static final String LIMIT_VALUE="20";
    private static final int NUM_THREADS = 5;
    private static final int PRE_FETCH_DISTANCE = 7;

    /**
     * One trigger per request kind; MutableLiveData.setValue must be called on the main thread, so
     * the setters below share that rule.
     */
    private MutableLiveData<String> locationIdInput = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> dataParamsCreators = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> dataParamsFollowCreator = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> dataParamsUnfollowCreator = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> dataParamsSearchCreator = new MutableLiveData<>();
    private MutableLiveData<String> followingUserId = new MutableLiveData<>();
    private MutableLiveData<String> followerUserId = new MutableLiveData<>();
    private MutableLiveData<HashMap<String, String>> getAllCreators = new MutableLiveData<>();

    private MutableLiveData<Double> distance;

    /**
     * Emits the repository's success flag for the latest follow request; a new follow call
     * replaces the LiveData taken from the previous one.
     */
    public final LiveData<Boolean> setFollowCreator= Transformations.switchMap(dataParamsFollowCreator, new Function<HashMap<String, String>, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> apply(HashMap<String, String> paramsList) {
            return repo.saveFollowCreator(paramsList);
        }
    });

    public final LiveData<Boolean> setUnfollowCreator= Transformations.switchMap(dataParamsUnfollowCreator, new Function<HashMap<String, String>, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> apply(HashMap<String, String> paramsList) {
            return repo.saveUnfollowCreator(paramsList);
        }
    });

    /**
     * Keyed by a bare user id rather than a map; each new id, or the same id set again, re-runs
     * the query.
     */
    public final LiveData<List<Creators>> getFollowingCreators= Transformations.switchMap(followingUserId, new Function<String, LiveData<List<Creators>>>() {
        @Override
        public LiveData<List<Creators>> apply(String userId) {
            return repo.getFollowingCreators(userId);
        }
    });

    public final LiveData<List<Creators>> getFollowersCreators= Transformations.switchMap(followerUserId, new Function<String, LiveData<List<Creators>>>() {
        @Override
        public LiveData<List<Creators>> apply(String userId) {
            return repo.getFollowersCreators(userId);
        }
    });

    /**
     * Emits the page for the latest offset only; earlier pages are not kept here.
     */
    public final LiveData<List<Creators>> creators= Transformations.switchMap(getAllCreators, new Function<HashMap<String, String>, LiveData<List<Creators>>>() {
        @Override
        public LiveData<List<Creators>> apply(HashMap<String, String> paramsList) {
            return repo.getCreators(paramsList);
        }
    });

    public final LiveData<List<Creators>> searchCreator= Transformations.switchMap(dataParamsSearchCreator, new Function<HashMap<String, String>, LiveData<List<Creators>>>() {
        @Override
        public LiveData<List<Creators>> apply(HashMap<String, String> paramsList) {
            return repo.getSearchCreators(paramsList);
        }
    });


    private CreatorsRepository repo;

    public CreatorsViewModel() {
        repo = new CreatorsRepository();
    }



    /**
     * A fresh map is built per call, so each request is a new value and switchMap calls
     * repo.getCreators again. Example: setInputCreator(u, "40") posts userId u, offSet "40", limit
     * "20" and the fixed lat and long.
     */
    public void setInputCreator(String userId, String offSet) {
        HashMap<String, String> params= new HashMap<>();
        params.put(USER_ID,userId);
        params.put(OFFSET,offSet);
        params.put(LIMIT,LIMIT_VALUE);
        params.put(LAT,LAT_VALUE);
        params.put(LONG,LONG_VALUE);
        getAllCreators.setValue(params);
    }

    /**
     * Carries the same paging keys as setInputCreator plus the keyword, but no coordinates.
     */
    public void setInputSearchCreator(String keyword, String userId, String offSet) {
        HashMap<String, String> params= new HashMap<>();
        params.put(USER_ID,userId);
        params.put(OFFSET,offSet);
        params.put(LIMIT,LIMIT_VALUE);
        params.put(KEYWORD_TAG,keyword);
        dataParamsSearchCreator.setValue(params);
    }

    /**
     * Follow and unfollow maps use the same two keys; the outcome arrives through setFollowCreator
     * or setUnfollowCreator.
     */
    public void setParamsFollowCreator(String userId, String creatorId) {
        HashMap<String, String> params= new HashMap<>();
        params.put(USER_ID,userId);
        params.put(CREATOR_ID,creatorId);
        dataParamsFollowCreator.setValue(params);
    }

    public void setParamsUnfollowCreator(String userId, String creatorId) {
        HashMap<String, String> params= new HashMap<>();
        params.put(USER_ID,userId);
        params.put(CREATOR_ID,creatorId);
        dataParamsUnfollowCreator.setValue(params);
    }

    /**
     * LiveData.setValue dispatches even when the value is unchanged, so passing the same id again
     * forces a reload; the profile fragments rely on this to refresh.
     */
    public void setParamsFollowingCreator(String userId) {
        followingUserId.setValue(userId);
    }

    public void setParamsFollowerCreator(String userId) {

        followerUserId.setValue(userId);
    }

}
