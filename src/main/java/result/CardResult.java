/*
 * The constructors fix code and readerType. The two base ones give a failure (code 1 with
 * errorCode) or a success (code 2 with the identifier). The other two chain to these: one adds the
 * identifier to a failure, the other adds maintenance tasks to a success. Every other field keeps
 * its default until the sync code sets it.
 */
package result;

import java.util.ArrayList;
import java.util.List;

import app.lorlemex.component.VersionInfo;
import component.CardDetails;
import component.CustomerEntry;
import component.MediumEntry;
import component.ReplacementDetailData;
import message.Message2;
import reader.ReaderType;

/**
 * Result of a component or card update sync. code is 1 for a failure, whose errorCode is set, and
 * 2 for a success; keyName holds the medium identifier.
 */
public final class CardResult implements Message2 {

    public final int code;
    public int errorCode;
    public final ReaderType readerType;
    public String keyName;
    /**
     * Starts as an empty list, so it is not null after construction. The tasks constructor appends
     * to this list.
     */
    public ArrayList<MaintenanceTask> tasks = new ArrayList<>();
    public List<MediumEntry> entries;
    public CardState state;
    public List<CustomerEntry> customers;
    public List<ReplacementDetailData> replacementDetails;
    public List<ReplacementDetailData> replacementKnobDetails;
    public CardDetails details;
    public int chipType;
    public VersionInfo versions;
    public boolean isShort;
    public boolean isFake;
    public boolean isWrongLockUnit;
    public boolean notEligible;
    public boolean mediumResetNecessary;
    public boolean newReplacementComponent;
    public String newestCapFileVersion;
    public boolean synced;
    public boolean cancelled;
    public boolean reset;
    public boolean waitingForBle;
    public boolean replaceable;
    public Integer keyringCapacity;

    public CardResult(int errorCode, ReaderType readerType) {
        this.code = 1;
        this.errorCode = errorCode;
        this.readerType = readerType;
    }

    public CardResult(String mediumIdentifier, ReaderType readerType) {
        this.code = 2;
        this.keyName = mediumIdentifier;
        this.readerType = readerType;
    }

    /**
     * Chains to the failure constructor, so code is 1, then also keeps the medium identifier.
     */
    public CardResult(int errorCode, String mediumIdentifier, ReaderType readerType) {
        this(errorCode, readerType);
        this.keyName = mediumIdentifier;
    }

    public CardResult(ReaderType readerType, List<MaintenanceTask> tasks, String mediumIdentifier) {
        this(mediumIdentifier, readerType);
        // Copies the elements, so later changes to the caller's list do not show here. A null list
        // makes addAll throw NullPointerException.
        this.tasks.addAll(tasks);
    }

    /**
     * A null list and an empty list both give false.
     */
    public boolean hasComponents() {
        return entries != null && !entries.isEmpty();
    }
}
