package callback;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Host of the dialogs ("ILorlemex"): a dialog reports that it opens and closes, so the activity
 * ignores NFC tags while a dialog is up.
 */
public interface CryptoHandler {

    /**
     * @param closed false while a dialog is shown, true once it is gone.
     */
    void setDialogClosed(boolean closed);

    /**
     * @param tag The tag the fragment was shown with.
     * @return the fragment shown with that tag, or null.
     */
    Fragment getFragment(String tag);

    /**
     * Asks the backend for a page of access log entries.
     * @param viewType 1 medium, 2 cylinder authorization, 3 area authorization, 4 cylinder.
     * @param offset Number of entries already shown.
     * @param customerIds The customers the entries belong to.
     * @param cylinderId The cylinder whose entries are wanted (types 2 and 4).
     * @param areaId The area whose entries are wanted (type 3).
     */
    void requestEntries(int viewType, int offset, ArrayList<Long> customerIds, long cylinderId, long areaId);
}
