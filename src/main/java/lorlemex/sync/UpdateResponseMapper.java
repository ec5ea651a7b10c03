package lorlemex.sync;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.util.ArrayList;

import message.BatchMessage;

/**
 * Converts protobuf responses into objects that can be distributed in
 * messages.
 */
public abstract class UpdateResponseMapper {

	/**
	 * Converts a protobuf update response into a result holding either the
	 * error code of a failed update or the entries removed from the customers
	 * list.
	 */
	public static BatchMessage toUpdateResult(
			MobilePhoneCommunicationProtocol.UpdateResponse response) {
		// The response must not be null, since its response type is read unconditionally.
		BatchMessage result = null;
		// Putting the FAILURE constant first means an unset response type yields false and falls
		// into the non-failure path, rather than throwing.
		if (MobilePhoneCommunicationProtocol.ResponseType.FAILURE
				.equals(response.getResponseType())) {
			// On failure only the error code is carried over. Any removed-customer entries in the
			// same response are ignored.
			result = new BatchMessage(response.getErrorCode());
		} else {
			if (!response.getRemovedFromCustomersList().isEmpty()) {
				// The removed entries are copied into a new ArrayList, so the message holds its
				// own list.
				result = new BatchMessage(new ArrayList<>(response
						.getRemovedFromCustomersList()));
			} else {
				// A successful response with no removed entries produces a message with neither an
				// error code nor a list.
				result = new BatchMessage();
			}
		}
		return result;
	}
}
