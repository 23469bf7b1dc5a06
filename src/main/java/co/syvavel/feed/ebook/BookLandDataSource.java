package co.syvavel.feed.ebook;

import co.syvavel.common.DataSourceFactory;
import co.syvavel.common.base.BaseLandDataSource;
import co.syvavel.entities.Book;
import co.syvavel.entities.Response;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

/**
 * Paged source of books for one keyword or letter. The search type decides which webservice query
 * runs.
 */
public class BookLandDataSource extends BaseLandDataSource<Book> {

    private String keyword;
    private DataSourceFactory.SearchType searchType;

    public BookLandDataSource(String keywordOrLetter, DataSourceFactory.SearchType searchType)
    {
        super();
        this.keyword = keywordOrLetter;
        this.searchType = searchType;
    }

    /**
     * Gets books using a letter or keyword search, depending on the search type
     * @param startPosition the row number to start fetching from
     * @param loadSize the number of rows to fetch
     * @return the results of the query
     */
    @Override
    public List<Book> loadRangeInternal(int startPosition, int loadSize) {

        Call<Response<Book>> call;
        List<Book> books = null;

        // Any search type other than Letter falls back to the keyword query.
        if (searchType == DataSourceFactory.SearchType.Letter) {
            call = getWebservice().getBookToursByLetter(keyword, startPosition, loadSize);
        } else {
            call = getWebservice().getBookToursByKeyword(keyword, startPosition, loadSize);
        }

        try {
            Response<Book> response = call.execute().body();
            // extract the list of books from the response; an error status has none, and books
            // stays null
            books = response != null ? response.getResponseCollection() : null;
        } catch (IOException e) {
            // An IOException leaves books null, so the caller gets null for this range instead of
            // an exception.
            e.printStackTrace();
        }

        return books;

    }

}
