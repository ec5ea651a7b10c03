package callbacks;

/**
 * Host of the tab screens ("ILorlemexTabs"): the fragments and dialogs that switch between the
 * main screens check their activity for it.
 */
public interface AirkeyTabs {
}
