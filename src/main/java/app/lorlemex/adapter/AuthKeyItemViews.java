/*
 * Plain holder for the widgets of one auth key list row: text, icons, the details and layout
 * views, the overflow button and the signal text.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class AuthKeyItemViews
{
	public TextView infoText;

	public TextView additionalInfoText;

	public ImageView iconKey;

	public View detailsView;

	public View layout;

	public ImageButton overflowButton;

	public TextView rssiText;

}
