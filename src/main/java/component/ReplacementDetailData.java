/*
 * Immutable serializable summary of the cylinder to replace: its id plus door and medium
 * identifiers, with a toString for logging.
 */
package component;

import java.io.Serializable;

public final class ReplacementDetailData implements Serializable {
    public final String doorName;
    public final String doorAdditionalInfo;
    public final String mediumIdentifier;
    public final long cylinderId;

    /**
     * The cylinder id comes first among the arguments, while the fields declare it last.
     */
    public ReplacementDetailData(long cylinderId, String doorName, String doorAdditionalInfo, String mediumIdentifier) {
        this.doorName = doorName;
        this.doorAdditionalInfo = doorAdditionalInfo;
        this.mediumIdentifier = mediumIdentifier;
        this.cylinderId = cylinderId;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ReplacementDetailData [doorName=");
        builder.append(this.doorName);
        builder.append(", doorAdditionalInfo=");
        builder.append(this.doorAdditionalInfo);
        builder.append(", mediumIdentifier=");
        builder.append(this.mediumIdentifier);
        // There is no space after this comma, so id 7 with door D renders as
        // "ReplacementDetailData [doorName=D, doorAdditionalInfo=null,
        // mediumIdentifier=null,cylinderId=7]".
        builder.append(",cylinderId=");
        builder.append(this.cylinderId);
        builder.append("]");
        return builder.toString();
    }
}
