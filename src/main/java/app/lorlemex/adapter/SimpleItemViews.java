/*
 * Holds references to one icon, one text and their container.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class SimpleItemViews
{
	public ImageView icon;

	public TextView text;

	public View container;

}
