/*
 * Turns a protobuf PairingResponse into a RequestMessage through the single static call
 * toPairingResult. Scalar fields are copied across, optional fields become null when the response
 * does not carry them, and the nested pairing warning and PIN parameters are rebuilt as
 * CardDetails and PbkdfKey. The caller supplies otherNfcId, which the response itself does not
 * hold.
 */
package protocol.mapping;

import data.ListedItem;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.util.ArrayList;
import java.util.List;

import component.CardDetails;
import message.RequestMessage;
import pin.PbkdfKey;

/**
 * This abstract class is used to convert the protobuf data in the response message to a {@link RequestMessage}
 */
public abstract class PairingResponseMapper {
    public static RequestMessage toPairingResult(
        com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.PairingResponse response,
        String otherNfcId) {
        // The result code is 2 for SUCCESS and 1 for every other response type.
        int resultV = response.getResponseType().equals(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS) ? 2 : 1;
        int errorCodeV = response.getErrorCode();
        // The has-check matters because an unset protobuf scalar reads as 0, so null is used to
        // mean absent; failedPinAttempts follows the same rule.
        Long noPinAccessUntilV = response.hasNoPinAccessUntil() ? response.getNoPinAccessUntil() : null;

        Integer failedPinAttemptsV = response.hasFailedPinAttempts() ? response.getFailedPinAttempts() : null;

        CardDetails pairingWarningV = null;
        if (response.hasPairingWarning()) {
            String lockingSystemName = response.getPairingWarning().getLockingSystemName();
            String firstName = response.getPairingWarning().getFirstname();
            String lastName = response.getPairingWarning().getLastname();
            String company = response.getPairingWarning().getCompanyName();
            List<String> oldMediumIds = response.getPairingWarning().getOldMediumIdsList();
            // The repeated field is copied into a new ArrayList, so CardDetails receives its own
            // list rather than the one returned by the protobuf getter.
            ArrayList<String> oldMediumIdsCopy = new ArrayList<>(oldMediumIds);
            response.getIsPinSet();

            pairingWarningV = new CardDetails(lockingSystemName, firstName, lastName, company, oldMediumIdsCopy);
        }

        boolean isCheckOnlyV = response.getIsCheckOnly();
        boolean isPinSetV = response.getIsPinSet();

        List<ListedItem> keyRingResultsV = new ArrayList<>();
        // Each key-ring result becomes a ListedItem coded 2 on SUCCESS and 1 otherwise; an empty
        // repeated field leaves the list empty.
        for (MobilePhoneCommunicationProtocol.PairingResponse.PairingKeyRingResult keyRingResult :
            response.getKeyRingResultsList()) {
            boolean isSuccessful = keyRingResult.getResponseType()
                                                .equals(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS);
            int errorCode = keyRingResult.getErrorCode();
            String customerId = String.valueOf(keyRingResult.getCustomerId());
            String lockingSystemName = keyRingResult.getLockingSystemName();
            String firstName = keyRingResult.getFirstName();
            String lastName = keyRingResult.getLastName();
            String company = keyRingResult.getCompanyName();

            keyRingResultsV.add(
                new ListedItem(isSuccessful ? 2 : 1, lockingSystemName, firstName, lastName, company)
            );
        }

        PbkdfKey pinParameters = null;
        if (response.hasPinParameters()) {
            // The salt ByteString is copied out to a fresh byte array; when the response has no
            // pin parameters, pinParameters stays null.
            byte[] salt = response.getPinParameters().getSalt().toByteArray();
            int iterations = response.getPinParameters().getIterations();
            pinParameters = new PbkdfKey(salt, iterations);
        }

        return new RequestMessage(resultV, errorCodeV, otherNfcId, noPinAccessUntilV, pairingWarningV, isCheckOnlyV, isPinSetV, pinParameters);
    }

}
