package co.syvavel.feed;

import co.syvavel.common.base.BaseLandDataSource;
import co.syvavel.entities.Response;
import co.syvavel.entities.Tour;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

/**
 * The constructor picks the query: favourites, keyword search, or a search with keyword left null.
 */
public class ExploreLandDataSource extends BaseLandDataSource<Tour> {
    /**
     * Defaults to false, so only the Boolean constructor can select the favourites call.
     */
    private Boolean favourites = false;
    private String userId;
    private String keyword;

    public ExploreLandDataSource(Boolean favourites, String userId) {
        super();
        this.favourites = favourites;
        this.userId = userId;
    }

    /**
     * Leaves keyword null, and that null is passed as is to getGuidesByKeyword.
     */
    public ExploreLandDataSource(String userId) {
        super();
        this.userId = userId;
    }

    /**
     * This has the same arity as the Boolean constructor, so a literal null first argument makes
     * the call ambiguous.
     */
    public ExploreLandDataSource(String keyword, String userId) {
        super();
        this.keyword = keyword;
        this.userId = userId;
    }

    @Override
    public List<Tour> loadRangeInternal(int startPosition, int loadCount) {
        Call<Response<Tour>> call;
        // The favourites call takes no range, so the range is cut from its whole list below.
        if (favourites) {
            call = getWebservice().getFavouriteGuides(userId);
        } else {
            call = getWebservice().getGuidesByKeyword(keyword, userId, startPosition, loadCount);
        }

        try {
            // execute() blocks the calling thread. On IOException the trace is printed and null is
            // returned, and so it is for an error status, which has no body.
            Response<Tour> body = call.execute().body();
            List<Tour> tours = body != null ? body.getResponseCollection() : null;
            if (favourites && tours != null) {
                tours = tours.subList(Math.min(startPosition, tours.size()), Math.min(startPosition + loadCount, tours.size()));
            }
            return tours;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

}
