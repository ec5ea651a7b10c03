/*
 * Converts the phone-replacement protobuf responses into message objects. toReplaceInitResult and
 * toReplaceStatusResult each read the ReplacePhoneSourceData into a DetailInfo. The status variant
 * also turns the target data into a DeviceList through toTargetData, which translates each key
 * ring's status using the ReplacementStatusSwitchMap table.
 */
package protocol.mapping;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.util.ArrayList;
import java.util.List;

import message.CodeListMessage;
import message.ResultMessage;
import v.DetailInfo;
import v.DeviceList;
import data.ListedItem;

/**
 * This abstract class is used to convert the protobuf data in the response message to a {@link ResultMessage}
 */
public abstract class ReplacePhoneMapper {

    public static ResultMessage toReplaceInitResult(
        MobilePhoneCommunicationProtocol.ReplacePhoneInitResponse response) {
        // 2 stands for SUCCESS and 1 for any other response type.
        int resultV = response.getResponseType().equals(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS) ? 2 : 1;

        int errorCodeV = response.getErrorCode();
        // If the response carries no source data, the protobuf getter returns the default
        // instance, so the pairing code reads as an empty string and the flag as false.
        MobilePhoneCommunicationProtocol.ReplacePhoneSourceData replacePhoneSourceData = response.getSourceData();
        String replacementPairingCodeV = replacePhoneSourceData.getReplacementPairingCode();
        boolean atLeastOneKeyRingReplacementFinishedV = replacePhoneSourceData.getAtLeastOneKeyRingReplacementFinished();
        DetailInfo targetDataV = new DetailInfo(replacementPairingCodeV, atLeastOneKeyRingReplacementFinishedV);
        return new ResultMessage(resultV, errorCodeV, targetDataV);
    }

    public static CodeListMessage toReplaceStatusResult(
        MobilePhoneCommunicationProtocol.ReplacePhoneStatusResponse response) {

        boolean success = response.getResponseType().equals(MobilePhoneCommunicationProtocol.ResponseType.SUCCESS);
        int errorCode = response.getErrorCode();

        // Only TARGET maps to 2; every other replacement option gives 1.
        int replacementOption = response.getReplacementOption().equals(MobilePhoneCommunicationProtocol.ReplacePhoneStatusResponse.ReplacementOption.TARGET) ? 2 : 1;

        MobilePhoneCommunicationProtocol.ReplacePhoneSourceData replacePhoneSourceData = response.getSourceData();
        String replacementPairingCodeV = replacePhoneSourceData.getReplacementPairingCode();
        boolean atLeastOneKeyRingReplacementFinishedV = replacePhoneSourceData.getAtLeastOneKeyRingReplacementFinished();
        DetailInfo detailInfoV = new DetailInfo(replacementPairingCodeV, atLeastOneKeyRingReplacementFinishedV);

        // The target data is converted even when it is unset; its default instance then yields an
        // empty key-ring list.
        DeviceList deviceListV = toTargetData(response.getTargetData());
        return new CodeListMessage(replacementOption, detailInfoV, deviceListV);
    }

    public static DeviceList toTargetData(MobilePhoneCommunicationProtocol.ReplacePhoneTargetData targetData) {
        List<ListedItem> keyRingsV = new ArrayList<>();

        for (MobilePhoneCommunicationProtocol.ReplacePhoneKeyRingStatus replacePhoneKeyRingStatus :
            targetData.getKeyRingsList()) {

            int resultTypeV;
            // The status ordinal indexes the switch map, whose entries 1 to 5 select the cases.
            // FINISHED and PAIRED swap codes: PAIRED, stored as 5, ends as resultTypeV 4, while
            // FINISHED, stored as 4, ends as 5.
            switch (ReplacementStatusSwitchMap.$SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$ReplacePhoneKeyRingStatus$ReplacementStatus[replacePhoneKeyRingStatus.getStatus().ordinal()]) {
                case 1:
                    resultTypeV = 1;
                    break;

                case 2:
                    resultTypeV = 2;
                    break;
                case 3:
                    resultTypeV = 3;
                    break;

                case 4:
                    resultTypeV = 5;
                    break;

                case 5:
                    resultTypeV = 4;
                    break;

                // Any status without a map entry reads 0 and lands here, giving 6.
                default:
                    resultTypeV = 6;
                    break;
            }

            String lockingSystemNameV = replacePhoneKeyRingStatus.getLockingSystemName();
            String firstnameV = replacePhoneKeyRingStatus.getFirstName();
            String lastnameV = replacePhoneKeyRingStatus.getLastName();
            String companyNameV = replacePhoneKeyRingStatus.getCompanyName();

            keyRingsV.add(new ListedItem(resultTypeV, lockingSystemNameV, firstnameV, lastnameV, companyNameV));
        }

        // This pairing code comes from the target data and is read separately from the one in the
        // source data.
        String replacementPairingCode = targetData.getReplacementPairingCode();
        return new DeviceList(replacementPairingCode, keyRingsV);
    }

}
