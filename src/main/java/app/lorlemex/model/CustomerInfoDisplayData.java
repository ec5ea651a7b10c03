/*
 * Serializable customer display record, filled from a KeyRingInfo by fromKeyRingInfo and labeled
 * by getDisplayName.
 */
package app.lorlemex.model;

import com.daldavex.lorlemex.entity.KeyRingInfo;

import java.io.Serializable;
import java.util.Date;

public final class CustomerInfoDisplayData implements Serializable {

    public long customerId;
    public String companyName;
    public String ownerFirstName;
    public String ownerLastName;
    public String mediumId;
    public String userName;
    public Date createdOnTimestamp;
    public boolean hasFactoryState;

    /**
     * Builds "First Last (user)", skipping any part equal to the empty string. For example, Ann,
     * an empty last name and ab give "Ann (ab)". An empty first name with a last name leaves a
     * leading space. All three fields must be non-null, or equals throws NullPointerException.
     */
    public final String getDisplayName(){
        String sColName = "";

        if (!ownerFirstName.equals(""))
            sColName += ownerFirstName;

        if (!ownerLastName.equals(""))
            sColName += " " + ownerLastName;

        if (!userName.equals(""))
            sColName += " (" + userName + ")";

        return sColName;
    }

    public static CustomerInfoDisplayData fromKeyRingInfo(KeyRingInfo pKeyRingInfo, String pCompanyName) {
        CustomerInfoDisplayData oCustomerInfoDisplayData = new CustomerInfoDisplayData();
        // Replaced below by the customer id from the key ring's customer info.
        oCustomerInfoDisplayData.customerId = 0;
        oCustomerInfoDisplayData.companyName = pCompanyName;
        oCustomerInfoDisplayData.createdOnTimestamp = pKeyRingInfo.getCreatedOnTimestamp();
        oCustomerInfoDisplayData.mediumId = pKeyRingInfo.getMediumId();
        oCustomerInfoDisplayData.ownerFirstName = pKeyRingInfo.getOwnerFirstName();
        oCustomerInfoDisplayData.ownerLastName = pKeyRingInfo.getOwnerLastName();
        // The user name shown is the owner's secondary identification.
        oCustomerInfoDisplayData.userName = pKeyRingInfo.getOwnerSecondaryIdentification();
        // getCustomerInfo must return non-null here.
        oCustomerInfoDisplayData.customerId = pKeyRingInfo.getCustomerInfo().getCustomerId();
        oCustomerInfoDisplayData.hasFactoryState = pKeyRingInfo.isHasFactoryState();
        return oCustomerInfoDisplayData;
    }

    @Override
    public final String toString() {
        // hasFactoryState is not printed.
        return "CustomerInfoDisplayData [customerId=" + customerId + ", companyName=" + companyName +
                ", ownerFirstName=" + ownerFirstName + ", ownerLastName=" + ownerLastName +
                ", mediumId=" + mediumId + ", userName=" + userName + ", createdOnTimestamp=" +
                createdOnTimestamp + "]";
    }
}
