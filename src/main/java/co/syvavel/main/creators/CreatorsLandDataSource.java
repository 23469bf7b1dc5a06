package co.syvavel.main.creators;

import co.syvavel.common.base.BaseLandDataSource;
import co.syvavel.entities.Creators;
import co.syvavel.entities.Response;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

public class CreatorsLandDataSource extends BaseLandDataSource<Creators> {

    private String userId;

    public CreatorsLandDataSource(String userId) {
        this.userId = userId;
    }

    /**
     * startPosition and itemCount are sent as offset and limit. The call runs synchronously and
     * blocks the calling thread. A network error or an answer without a body (an HTTP error)
     * returns null instead of a list.
     */
    @Override
    public List<Creators> loadRangeInternal(int startPosition, int itemCount) {
        // Fixed coordinates are sent as the lat/long of the request
        Call<Response<Creators>> request = getWebservice().getCreatorsList(startPosition, itemCount, userId, "44.409709", "-79.652575");
        Response<Creators> creatorCollection = null;
        try {
            creatorCollection = request.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return creatorCollection != null ? creatorCollection.getResponseCollection() : null;
    }
}
