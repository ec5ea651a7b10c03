package logs;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a log-entry request: the view type code (1 medium, 2 cylinder authorization,
 * 3 area authorization, 4 cylinder), the first entry and the customers, cylinder or area it is for.
 */
public final class LogEntryQuery implements Serializable {
    public int type;
    /**
     * The position of the page's first entry, counted in entries, not pages.
     */
    public long startIndex;
    public List<Long> customerIds;
    public long cylinderId;
    public long areaId;
}
