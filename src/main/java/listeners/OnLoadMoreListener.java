package listeners;

/**
 * A fragment that loads the next page when its list reaches the bottom.
 */
public interface OnLoadMoreListener {
    /**
     * Called each time the list reaches its bottom, and loads the next page only.
     */
    void onLoadMore();
}
