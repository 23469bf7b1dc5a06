/*
 * Supplies pages of suggested tours for one user to BaseLandDataSource, which calls
 * loadRangeInternal with a start row and page size. Each call runs a blocking Retrofit request and
 * returns that page's tours, or null when the request fails or has no body.
 */
package co.syvavel.feed;

import co.syvavel.common.base.BaseLandDataSource;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

public class SuggestedLandDataSource extends BaseLandDataSource<Tour> {

    private String userId;

    public SuggestedLandDataSource(String userId) {
        this.userId = userId;
    }

    @Override
    public List<Tour> loadRangeInternal(int rowIndex,int loadSize) {
        Call<Response<Tour>> request = getWebservice().getSuggestedGuides(userId, rowIndex, loadSize);
        try {
            // execute blocks the calling thread until the response arrives, so this must not run
            // on the main thread.
            retrofit2.Response<Response<Tour>> result = request.execute();
            // An error status has no body: null, as for a failed request.
            return result.body() != null ? result.body().getResponseCollection() : null;
        } catch (IOException e) {
            // A network failure is printed and returned as null, as for an empty response.
            e.printStackTrace();
            return null;
        }
    }
}
