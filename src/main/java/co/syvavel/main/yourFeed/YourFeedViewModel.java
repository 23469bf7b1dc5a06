/*
 * Exposes following tours as LiveData keyed by a follower id: setParamsFollowingTours changes the
 * id, and the switchMap then asks YourFeedRepository for a new request and moves observers onto
 * its result.
 */
package co.syvavel.main.yourFeed;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import co.syvavel.entities.Tour;

import java.util.List;

public class YourFeedViewModel extends ViewModel
{
    private YourFeedRepository repository;

    //FOLLOWING TOURS
    private MutableLiveData<String> getFollowingToursCreator = new MutableLiveData<>();
    /**
     * switchMap only calls apply after the id changes while getFollowingTours is observed;
     * repository is assigned in the constructor, which finishes before any apply can run.
     */
    public final LiveData<List<Tour>> getFollowingTours = Transformations.switchMap(getFollowingToursCreator, new Function<String, LiveData<List<Tour>>>()
    {
        @Override
        public LiveData<List<Tour>> apply(String idFollower)
        {
            return repository.getTours(idFollower);
        }
    });

    public YourFeedViewModel() {repository = new YourFeedRepository();}

    public void setParamsFollowingTours(String idFollower)
    {
        // setValue must be called on the main thread; setting the same id again still starts a new
        // repository request.
        getFollowingToursCreator.setValue(idFollower);
    }
}
