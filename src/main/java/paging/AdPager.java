package paging;

/**
 * A tab's "load more": fetches the rows older than the cursor (the last row's) and appends them.
 */
public interface AdPager {
    void loadMore(long cursor);
}
