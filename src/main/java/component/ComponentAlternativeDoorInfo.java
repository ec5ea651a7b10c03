/*
 * Pairs a customer text with extra door text as an immutable serializable value, and renders both
 * inside a bracketed label for logging.
 */
package component;

import java.io.Serializable;

public final class ComponentAlternativeDoorInfo implements Serializable
{
	public final String customerInfo;
	public final String doorAdditionalInfo;

	public ComponentAlternativeDoorInfo(String customerInfo, String doorAdditionalInfo)
	{
		this.customerInfo = customerInfo;
		this.doorAdditionalInfo = doorAdditionalInfo;
	}

	@Override
	public final String toString()
	{
		return android.support.v4.media.a_2.p(new StringBuilder("ComponentAlternativeDoorInfo [mCustomerInfo=")
				.append(customerInfo).append(", mDoorAdditionalInfo="), doorAdditionalInfo, "]");
	}
}
