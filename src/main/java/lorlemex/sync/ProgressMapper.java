/*
 * Converts a protocol progress update into the app's UpdateProgress, carrying over the current
 * value, the maximum and the message text id; a null update yields null, so callers must handle a
 * missing result.
 */
package lorlemex.sync;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import message.UpdateProgress;

public abstract class ProgressMapper {

    public static UpdateProgress toProgress(MobilePhoneCommunicationProtocol.ProgressUpdate progressUpdate) {

        if (progressUpdate != null) {

            int curProgress = progressUpdate.getCurrentValue();
            int maxValue = progressUpdate.getInitializeMaxValue();
            int updateType = progressUpdate.getMsg().getType().ordinal();
            String updateMessage = progressUpdate.getMsg().getText();
            int updateMessageId = progressUpdate.getMsg().getTextId();

            return new UpdateProgress(curProgress, maxValue, updateMessageId);
        }

        return null;
    }

}
