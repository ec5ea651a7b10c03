package app.lorlemex.model;

/**
 * Section header of a key ring list: the customer's name and id, the number of keys and the key
 * ring's state; expanded is toggled by the user.
 */
public final class GroupHeader {

    public String title;
    public long groupId;
    public int keyCount;
    public long customerId;
    /**
     * These three state flags are separate; this class ties no rule between them.
     */
    public boolean hidden;
    public boolean deactivated;
    public boolean factoryState;
    public boolean expanded;
}
