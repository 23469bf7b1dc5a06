// Stand-in for android.arch.paging.DataSource: the base of the app's paged data sources and of their factory.
package android.arch.paging;

/**
 * Unlike the library class, this has no invalidate() and no invalidation callbacks.
 */
public abstract class DataSource<Key, Value> {

    /** Makes a fresh data source for each paged list that LivePagedListBuilder builds. */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }
}
