/*
 * Paging DataSource.Factory that maps the stored FeedType to a concrete land data source, passing
 * on only the fields that source takes. The paged list calls create again after each invalidation,
 * so every call returns a fresh source built from the same keyword, user id and search type.
 */
package co.syvavel.common;

import android.arch.paging.DataSource;

import co.syvavel.enums.FeedType;
import co.syvavel.feed.CategoryLandDataSource;
import co.syvavel.feed.ExploreLandDataSource;
import co.syvavel.feed.SuggestedLandDataSource;
import co.syvavel.feed.ebook.BookLandDataSource;
import co.syvavel.main.creators.CreatorsLandDataSource;

/**
 * Makes a new paged data source of the given feed type each time the paged list asks for one.
 */
public class DataSourceFactory extends DataSource.Factory {

    public enum SearchType { Letter, Keyword }

    private String keyword;
    private String userId;
    private SearchType searchType;
    private FeedType feedType;

    /**
     * For feed types that take no keyword: keyword and searchType stay null, which create only
     * passes on for Book, Category and General.
     */
    public DataSourceFactory(String userId, FeedType feedType) {
        this.userId = userId;
        this.feedType = feedType;
    }

    /**
     * keyword is the search text, letter or category id the feed type needs.
     */
    public DataSourceFactory(String keyword, String userId, SearchType searchType, FeedType feedType) {
        this.keyword = keyword;
        this.userId = userId;
        this.searchType = searchType;
        this.feedType = feedType;
    }

    @Override
    public DataSource create() {
        // feedType must not be null: a switch on a null enum throws NullPointerException.
        switch (feedType) {
            case Book:
                return new BookLandDataSource(keyword, searchType);
            case Category:
                return new CategoryLandDataSource(keyword, userId);
            case General:
                return new ExploreLandDataSource(keyword, userId);
            case Favourite:
                // Favourite reuses the explore source, with a Boolean flag in place of the
                // keyword.
                return new ExploreLandDataSource(Boolean.TRUE, userId);
            case Creators:
                return new CreatorsLandDataSource(userId);
            case Suggested:
            // Any type not listed above falls back to the suggested feed.
            default:
                return new SuggestedLandDataSource(userId);
        }
    }
}
