/*
 * Holds the tour detail screen's user and tour as LiveData driven by two input ids. Setting an id
 * through setUserId, setTourId or loadUserDetails makes switchMap ask TourDetailRepository for a
 * new LiveData and move observers onto it.
 */
package co.syvavel.tour;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import co.syvavel.entities.Tour;
import co.syvavel.entities.User;

public class TourDetailViewModel extends ViewModel {
    private MutableLiveData<String> userInput = new MutableLiveData<>();
    private MutableLiveData<String> tourIdInput = new MutableLiveData<>();

    /**
     * The function uses repo, which is declared later, but it runs only when an id is set, after
     * field initialization. switchMap starts the request only while user has active observers.
     */
    public final LiveData<User> user = Transformations.switchMap(userInput, new Function<String, LiveData<User>>() {
        @Override
        public LiveData<User> apply(String userId) {
            return repo.getUser(userId);
        }
    });

    public final LiveData<Tour> tour = Transformations.switchMap(tourIdInput, new Function<String, LiveData<Tour>>() {
        @Override
        public LiveData<Tour> apply(String tourId) {
            return repo.getTour(tourId);
        }
    });

    private TourDetailRepository repo = new TourDetailRepository();

    public MutableLiveData<Boolean> unfollowTour(String tourId, String userID) {
        return repo.unfollow(tourId, userID);
    }

    public void setUserId(String userId) {
        userInput.setValue(userId);
    }

    public void setTourId(String tourId) {
        tourIdInput.setValue(tourId);
    }

    public void loadUserDetails(@NonNull Tour tour, @NonNull User user) {
        // Loads the viewer's own profile when they own the tour; otherwise loads the user whose id
        // the tour carries.
        if (tour.isOwner(user.getUid())) {
            userInput.setValue(user.getUid());
        } else {
            userInput.setValue(tour.getUid());
        }
    }

}
