package co.syvavel.feed;

import co.syvavel.common.base.BaseLandDataSource;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

/**
 * Loads tours for one category and one user from the web service, one range at a time.
 */
public class CategoryLandDataSource extends BaseLandDataSource<Tour> {
    private String categoryId;
    private String userId;

    public CategoryLandDataSource(String categoryId, String userId) {
        super();
        this.categoryId = categoryId;
        this.userId = userId;
    }

    @Override
    public List<Tour> loadRangeInternal(int startPosition, int loadCount) {
        // startPosition and loadCount are passed unchanged as the requested range.
        Call<Response<Tour>> call = getWebservice().getGuidesByCategory(categoryId, userId,startPosition, loadCount);

        try {
            // execute() blocks the calling thread. On IOException the trace is printed and null is
            // returned, and so it is for an error status, which has no body.
            Response<Tour> body = call.execute().body();
            return body != null ? body.getResponseCollection() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

}
