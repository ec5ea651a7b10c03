/*
 * Holds references to title, detail and subtitle texts and their container.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.TextView;

public final class InfoViews
{
	public TextView titleText;

	public TextView detailText;

	public TextView subtitleText;

	public View container;

}
