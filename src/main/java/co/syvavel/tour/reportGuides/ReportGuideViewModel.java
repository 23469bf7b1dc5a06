/*
 * Turns a report from the screen into a server call. setParamsReportGuide packs the tour, user and
 * reason into a map and publishes it. reportGuide then switches to the repository's result
 * LiveData for each new map.
 */
package co.syvavel.tour.reportGuides;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;

import co.syvavel.entities.Tour;
import co.syvavel.entities.User;

import java.util.HashMap;

public class ReportGuideViewModel extends ViewModel {

    // Constantes Parametros
    private static final String TOUR_ID_TAG = "tourid";
    private static final String USER_ID_TAG = "userid";
    private static final String USERNAME_TAG = "username";
    private static final String EMAIL_TAG = "email";
    private static final String REASON_TAG = "reason";

    // Observadores Peticion
    private MutableLiveData<HashMap<String, String>> dataParamsReportGuides = new MutableLiveData<>();
    /**
     * switchMap follows only the latest request, so once a newer submission starts, an earlier
     * one's result is no longer delivered.
     */
    public LiveData<Boolean> reportGuide = Transformations.switchMap(dataParamsReportGuides, new Function<HashMap<String, String>, LiveData<Boolean>>() {
        @Override
        public LiveData<Boolean> apply(HashMap<String, String> reportParams) {
            // Runs lazily when a map is published, which is after the constructor has set
            // repository, even though that field is declared below.
            return repository.requestReportGuide(reportParams);
        }
    });

    // Varibles globales clase
    private ReportGuideRepository repository;

    public ReportGuideViewModel(){
        this.repository = new ReportGuideRepository();
    }

    public void setParamsReportGuide(Tour tour, User user, String reason){
        // First and last name are joined with one space, e.g. "Ana" and "Ruiz" give "Ana Ruiz".
        String userName = user.getFirstName() + " " + user.getLastName();

        HashMap<String, String> paramsReportHashMap = new HashMap<>();
        paramsReportHashMap.put(TOUR_ID_TAG, tour.getId());
        paramsReportHashMap.put(USER_ID_TAG, user.getUid());
        paramsReportHashMap.put(USERNAME_TAG, userName);
        paramsReportHashMap.put(EMAIL_TAG, user.getUserEmail());
        paramsReportHashMap.put(REASON_TAG, reason);

        // setValue must run on the main thread; the activity calls this from a click handler.
        dataParamsReportGuides.setValue(paramsReportHashMap);
    }

}
