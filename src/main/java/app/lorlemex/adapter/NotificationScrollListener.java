package app.lorlemex.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * OnScroll-Listener, um festzulegen, ob {@link NotificationAdapter}-Items nachgeladen werden
 * sollen.
 */
public final class NotificationScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Adapter auf dem die Items durch diesen Listener nachgeladen werden sollen.
     */
    public final NotificationAdapter adapter;

    /**
     * Layout-Manager der die Liste verwaltet.
     */
    public final LinearLayoutManager layoutManager;

    /**
     * Erstellt einen Listener mit den übergebenen Argumenten.
     * 
     * @param astAdapter Der {@link NotificationAdapter}, dem Items nachgeladen werden sollen.
     * @param layout Der {@link LinearLayoutManager}, der die Liste verwaltet.
     */
    public NotificationScrollListener(final NotificationAdapter astAdapter,
        final LinearLayoutManager layout) {
        this.adapter = astAdapter;
        this.layoutManager = layout;
    }

    /**
     * Prüft was in der Liste angezeigt wird und bestimmt, ob neue Items geladen werden sollen. Wenn
     * neue Items nachzuladen sind, wird dem Fragment ein Ladeauftrag gesendet.
     */
    @Override
    public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemsCount = 0;
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();

        // Publishes the current position and count on the adapter, where the load check below
        // reads them.
        adapter.firstVisiblePosition = firstVisibleItem;
        adapter.itemCount = totalItemCount;
        visibleItemsCount = recyclerView.getChildCount();

        // Only downward scrolls can reach the end of the list, so upward and zero scrolls skip the
        // load check.
        if (dy > 0) {
            NotificationAdapter localAdapter = adapter;
            int firstVisible = localAdapter.firstVisiblePosition;
            // End is reached when first visible plus visible children covers all items, e.g. 15 +
            // 5 >= 20.
            int lastVisibleItem = firstVisible + visibleItemsCount;

            if (lastVisibleItem >= totalItemCount) {

                // loadingMore guards against issuing a second load while one is still pending; it
                // is never cleared here.
                if (!localAdapter.loadingMore) {
                    localAdapter.loadingMore = true;

                    // Stops requesting once all items the fragment reports in count are loaded;
                    // the current total is used as the offset.
                    if (totalItemCount < localAdapter.fragment.count) {
                        localAdapter.fragment.loadNotifications(totalItemCount);
                    }
                }
            }
        }
    }
}
