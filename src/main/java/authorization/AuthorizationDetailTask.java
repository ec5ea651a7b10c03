/*
 * Loads one authorization's detail on a background thread and, back on the UI thread, fills the
 * detail fragment's list header with it. doInBackground passes three Long parameters to
 * ComponentInfoLoader and turns a DataAccessException into null. onPostExecute stores the result
 * on the fragment; on null it pops the fragment off the back stack and shows a toast chosen by the
 * deleted flag. Otherwise it rebuilds the header: title, cylinder list, hands-free switch, banner,
 * location, authorization conditions, dates and ID. List clicks go to DetailItemClickListener and
 * switch changes go to HandsFreeCheckedListener, and both listeners receive this task.
 */
package authorization;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.authorization.DetailFragment;

import app.lorlemex.adapter.AuthKeyListAdapter;
import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.db.ComponentInfoLoader;
import exceptions.DataAccessException;
import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.AuthKeyListDisplayData;
import app.ble.BitFlags;
import ui.listener.HandsFreeModeView;
import app.schedule.AlwaysTrueCondition;
import app.schedule.ConditionGroup;
import app.schedule.DeadlineCondition;
import app.schedule.EndDateCondition;
import app.schedule.UntilDateCondition;
import jalnotor.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Async task which loads the detail data and updates on the result the views,
 * which are already available.
 */
public final class AuthorizationDetailTask extends AsyncTask<Long, Void, Object>
{
    /**
     * Supplies the activity, view and arguments used throughout, and DetailItemClickListener
     * reaches the fragment through this field.
     */
    public final DetailFragment fragment;
    /**
     * Only matters when loading yields null: true shows the auth_deleted toast, false shows
     * db_error_data_not_available.
     */
    public final boolean deleted;

    public AuthorizationDetailTask(DetailFragment fragment, boolean deleted)
    {
        this.fragment = fragment;
        this.deleted = deleted;
    }

    /**
     * When isValid is false, ic_warning replaces the requested icon. The content description is
     * the accessibility_icon text followed by the entry name of the drawable actually shown, so a
     * screen reader announces the warning rather than the hidden icon.
     */
    public final void setStatusIcon(ImageView imageView, int resourceId, boolean isValid)
    {
        DetailFragment detailFragment = this.fragment;
        if (isValid)
        {
            imageView.setImageResource(resourceId);
            imageView.setContentDescription(detailFragment.getString(R.string.accessibility_icon) + detailFragment.getResources().getResourceEntryName(resourceId));
        } 
        else
        {
            imageView.setImageResource(R.drawable.ic_warning);
            imageView.setContentDescription(detailFragment.getString(R.string.accessibility_icon) + detailFragment.getResources().getResourceEntryName(R.drawable.ic_warning));
        }
    }

    @Override
    public final Object doInBackground(Long[] params)
    {
        // Expects at least three Longs, passed unchanged to the loader at indexes 0 to 2. With
        // fewer, ArrayIndexOutOfBoundsException is thrown, and it is not caught because only
        // DataAccessException is.
        Long[] objArr = (Long[]) params;
        try
        {
            Context context = this.fragment.getActivity();
            Long l = objArr[0];
            return ComponentInfoLoader.loadAuthorizationDetail(context, l, objArr[1], objArr[2]);
        }
        catch (DataAccessException e)
        {
            // A failed load becomes null, which onPostExecute treats as "no data" and answers by
            // leaving the detail screen.
            return null;
        }
    }

    @Override
    public final void onPostExecute(Object obj)
    {
        AuthKeyItemDisplayData protocolInfo = (AuthKeyItemDisplayData) obj;
        super.onPostExecute(protocolInfo);
        DetailFragment detailFragment = this.fragment;
        // Stored before the null check, so a failed load also clears any detail kept from an
        // earlier run.
        detailFragment.protocolInfo = protocolInfo;
        if (protocolInfo == null) {
            // With no activity nothing further happens: the log_permission argument is not written
            // and the menu is not rebuilt.
            if (detailFragment.getActivity() == null) return;
            // Both branches pop the back stack synchronously and then call
            // showAuthFragmentIfNotForced, so the detail is already gone before the other screen
            // is shown; only the toast text differs.
            if (this.deleted) {
                Lorlemex lorlemexActivity = (Lorlemex) detailFragment.requireActivity();
                lorlemexActivity.getSupportFragmentManager().popBackStackImmediate();
                lorlemexActivity.showAuthFragmentIfNotForced();
                Toast.makeText(lorlemexActivity.getApplicationContext(), lorlemexActivity.getString(R.string.auth_deleted), Toast.LENGTH_LONG).show();
                return;
            }
            Lorlemex lorlemexActivity2 = (Lorlemex) detailFragment.requireActivity();
            lorlemexActivity2.getSupportFragmentManager().popBackStackImmediate();
            lorlemexActivity2.showAuthFragmentIfNotForced();
            Toast.makeText(lorlemexActivity2.getApplicationContext(), lorlemexActivity2.getString(R.string.db_error_data_not_available), Toast.LENGTH_LONG).show();
            return;
        }

        // The door name serves two uses: it is the header title in the non-area case, and it is
        // formatted into the not-synchronized banner.
        String areaExtInfo = protocolInfo.doorAdditionalInfo;
        String testString = protocolInfo.doorName;
        int functionality = protocolInfo.unlockableType;
        int authorizationType = protocolInfo.type;
        View view = detailFragment.getView();
        // Views are filled in only while the fragment is attached, visible and has a view; the log
        // permission below is stored either way, and the options menu rebuilt while attached.
        if (!detailFragment.isDetached() && detailFragment.isVisible() && view != null)
        {
            ListView listView = view.findViewById(R.id.list_cylinders);
            // A fresh, empty adapter is made on every run and set on the list in each branch
            // below, so entries from an earlier load are replaced.
            AuthKeyListAdapter authKeyListAdapter = new AuthKeyListAdapter(detailFragment.getActivity(), false, false, false);
            View header;
            // The header is added only once, so a reload reuses it; it is kept as a tag on the
            // list and taken from there.
            if (listView.getHeaderViewsCount() == 0)
            {
                // Inflating with a null root means the layout's own root layout parameters are not
                // applied.
                header = LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_header, null);
                listView.addHeaderView(header, null, false);
                listView.setTag(R.id.layout, header);
            }
            else
            {
                header = (View) listView.getTag(R.id.layout);
            }
            TextView textView = (TextView) header.findViewById(R.id.text_info);
            TextView additionalView = (TextView) header.findViewById(R.id.text_additional_info);
            View listDividerView = header.findViewById(R.id.list_divider);
            // Area case: the header shows the area name and the fixed area_extra_info text. The
            // list is filled with logEntries and made clickable, and the divider stays visible
            // only when those entries exist.
            if (BitFlags.matches(2, functionality))
            {
                listDividerView.setVisibility(View.VISIBLE);
                textView.setText(protocolInfo.areaName);
                additionalView.setText(detailFragment.getString(R.string.area_extra_info));
                ArrayList arrayList = protocolInfo.logEntries;
                if (arrayList != null)
                {
                    authKeyListAdapter.clear();
                    authKeyListAdapter.addAll(arrayList);
                    listView.setAdapter(authKeyListAdapter);
                    // The listener keeps the ListView so it can resolve a clicked position through
                    // the list's own adapter.
                    listView.setOnItemClickListener(new DetailItemClickListener(this, listView));
                } else
                {
                    authKeyListAdapter.clear();
                    listView.setAdapter(authKeyListAdapter);
                    listDividerView.setVisibility(View.GONE);
                }
            }
            else
            {
                // Non-area case: the list is emptied and the door name becomes the title. The
                // extra-info line is hidden when its text is empty and shown otherwise.
                listDividerView.setVisibility(View.GONE);
                authKeyListAdapter.clear();
                listView.setAdapter(authKeyListAdapter);
                textView.setText(testString);
                if (areaExtInfo.isEmpty())
                {
                    additionalView.setVisibility(View.GONE);
                } else
                {
                    additionalView.setVisibility(View.VISIBLE);
                    additionalView.setText(areaExtInfo);
                }
            }
            LinearLayout linearLayout = (LinearLayout) header.findViewById(R.id.layout);
            // The header is reused across reloads, so the rows added by an earlier run are removed
            // first; without this they would pile up.
            linearLayout.removeAllViews();
            // The hands-free row is built only when AppUtils reports the BLE feature on this
            // device.
            if (AppUtils.hasBleFeature(detailFragment.requireContext()))
            {
                HandsFreeModeView handsFreeModeView = new HandsFreeModeView(detailFragment.getActivity());
                LorleMexDatabaseHelper lorleMexDatabaseHelperInstance = LorleMexDatabaseHelper.getInstance(detailFragment.getActivity());
                HandsFreeCheckedListener checkedListener = new HandsFreeCheckedListener(this, protocolInfo, lorleMexDatabaseHelperInstance);
                // The switch layout is inflated only once per view
                if (handsFreeModeView.divider == null)
                {
                    // Inflating with attachToRoot true returns the root, so divider refers to
                    // handsFreeModeView itself, and that view is what gets added to the layout
                    // below.
                    handsFreeModeView.divider = LayoutInflater.from(handsFreeModeView.context).inflate(R.layout.widget_hands_free_switch, handsFreeModeView, true);
                    handsFreeModeView.modeSwitch = (SwitchCompat) handsFreeModeView.findViewById(R.id.switch_hands_free);
                    handsFreeModeView.modeSwitch.setOnCheckedChangeListener(checkedListener);
                    handsFreeModeView.primaryLabel = (TextView) handsFreeModeView.findViewById(androidx.media.R.id.title);
                    handsFreeModeView.statusText = (TextView) handsFreeModeView.findViewById(R.id.sub_title);
                }
                linearLayout.addView(handsFreeModeView.divider);
                // Reads the stored auto-locking flag for this authorization's id; it becomes the
                // switch's initial state.
                boolean handsFreeSetEnabledState = lorleMexDatabaseHelperInstance.isAutoLockingEnabledForKey(detailFragment.protocolInfo.id);
                SwitchCompat handsFreeSwitch = handsFreeModeView.modeSwitch;
                if (handsFreeSwitch != null)
                {
                    // The change listener was attached before this call, so a stored state that
                    // differs from the switch's current state also fires HandsFreeCheckedListener.
                    handsFreeSwitch.setChecked(handsFreeSetEnabledState);
                }
                AppSettings.getInstance(detailFragment.getActivity());
                // States in order of priority: 3 when LORLEMEX_ENCRYPTION is on, 4 when
                // Bluetooth is off, otherwise decided by the hands_free_mode setting.
                if (AppSettings.getBoolean("LORLEMEX_ENCRYPTION"))
                {
                    handsFreeModeView.updateMode(3);
                } else if (!AppUtils.isBluetoothEnabled(detailFragment.requireActivity()))
                {
                    handsFreeModeView.updateMode(4);
                } else {
                    // With the hands_free_mode flag on, the mode is chosen as follows. Type 1 that
                    // is not selected gives mode 5. Type 2 gives 1 if any list entry is selected,
                    // and 6 if none is or the list is null or empty. Any other type gives 1. For
                    // example, type 2 with three entries where the second is selected stops the
                    // loop at the second and gives mode 1.
                    boolean showHintHandsFreeMode = AppSettings.getInstance(detailFragment.getActivity()).isFlagEnabled("hands_free_mode");
                    if (showHintHandsFreeMode)
                    {
                        boolean handsFreeModeCompatible = BitFlags.matches(1, detailFragment.protocolInfo.unlockableType) && !detailFragment.protocolInfo.isSelected;
                        if (handsFreeModeCompatible) {
                            handsFreeModeView.updateMode(5);
                        } else if (BitFlags.matches(2, detailFragment.protocolInfo.unlockableType))
                        {
                            ArrayList<AuthKeyListDisplayData> cylinders = detailFragment.protocolInfo.logEntries;
                            boolean onOneCylinderActivatedBle = false;
                            if (cylinders != null && !cylinders.isEmpty())
                            {
                                Iterator cylindersIterator = protocolInfo.logEntries.iterator();
                                while (cylindersIterator.hasNext())
                                {
                                    AuthKeyListDisplayData nextCylinder = (AuthKeyListDisplayData) cylindersIterator.next();
                                    if (nextCylinder.authKeyDisplayData.isSelected)
                                    {
                                        onOneCylinderActivatedBle = true;
                                        break;
                                    }
                                }
                            }
                            if (onOneCylinderActivatedBle)
                            {
                                handsFreeModeView.updateMode(1);
                            }
                            else
                            {
                                handsFreeModeView.updateMode(6);
                            }
                        } else {
                            handsFreeModeView.updateMode(1);
                        }
                    } else
                    {
                        // Both outcomes of this check set mode 2, so with the flag off the mode is
                        // always 2.
                        if (AppSettings.getInstance(detailFragment.requireActivity()).isFlagEnabled("hands_free_mode"))
                        {
                            handsFreeModeView.updateMode(2);
                        } else
                        {
                            handsFreeModeView.updateMode(2);
                        }
                    }
                }
            }
            // The first detail row shows the key ring name under the cylinder_detail_name title.
            View detailInfoView = LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_detail_info, null);
            TextView detailTitleView = detailInfoView.findViewById(R.id.text1);
            TextView detailContentView = detailInfoView.findViewById(androidx.media.R.id.text2);
            detailTitleView.setText(detailFragment.getString(R.string.cylinder_detail_name));
            detailTitleView.setContentDescription(detailFragment.getString(R.string.accessibility_title) + detailFragment.getResources().getResourceEntryName(R.string.cylinder_detail_name));
            detailContentView.setText(protocolInfo.keyRingName);
            detailContentView.setContentDescription(detailFragment.getString(R.string.accessibility_description) + detailFragment.getResources().getResourceEntryName(R.string.cylinder_detail_name));
            // The result of isSatisfied drives both the invalid banner below and the warning icon
            // used by setStatusIcon.
            boolean isValid = protocolInfo.authType.isSatisfied();
            Boolean moSynced = protocolInfo.isSynchronized;
            // The not-synchronized banner, with the door name formatted in, needs an explicit
            // false sync flag and a lastUpdate above zero. A null flag or a zero lastUpdate falls
            // through to the validity check, which shows the plain invalid layout. At most one
            // banner is added, and it sits above the name row.
            if (moSynced != null && protocolInfo.lastUpdate > 0L && !moSynced)
            {
                View invalidView = LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_detail_invalid, null);
                ((TextView) invalidView.findViewById(R.id.text_additional_info)).setText(String.format(detailFragment.getString(R.string.area_not_synchronized), testString));
                linearLayout.addView(invalidView);
            }
            else if (!isValid)
            {
                linearLayout.addView(LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_detail_invalid, null));
            }
            linearLayout.addView(detailInfoView);
            View locationInfoView = LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_detail_info, null);
            TextView detailTitleView1 = (TextView) locationInfoView.findViewById(R.id.text1);
            detailTitleView1.setText(detailFragment.getString(R.string.location_title));
            detailTitleView1.setContentDescription(detailFragment.getString(R.string.accessibility_title) + detailFragment.getResources().getResourceEntryName(R.string.location_title));
            // The location row is always built but is added only when matches accepts 1 for the
            // unlockable type. A customer name is shown underlined in the link colour and is
            // clickable; without one the row shows "-".
            if (protocolInfo.customerName != null)
            {
                TextView textViewLocation = (TextView) locationInfoView.findViewById(androidx.media.R.id.text2);
                String locationName = protocolInfo.customerName;
                SpannableString spannableString = new SpannableString(locationName);
                spannableString.setSpan(new UnderlineSpan(), 0, locationName.length(), 0);
                textViewLocation.setTextColor(textViewLocation.getLinkTextColors().getDefaultColor());
                textViewLocation.setText(spannableString);
                textViewLocation.setContentDescription(detailFragment.getString(R.string.accessibility_description) + detailFragment.getResources().getResourceEntryName(R.string.location_title));
                textViewLocation.setOnClickListener(new com.google.android.material.snackbar.a_2(1, this, protocolInfo));
            }
            else
            {
                ((TextView) locationInfoView.findViewById(androidx.media.R.id.text2)).setText("-");
                locationInfoView.findViewById(androidx.media.R.id.text2).setContentDescription(detailFragment.getString(R.string.accessibility_description) + detailFragment.getResources().getResourceEntryName(R.string.location_title));
            }
            if (BitFlags.matches(1, functionality))
            {
                linearLayout.addView(locationInfoView);
            }
            ImageView imageViewTypeIcon = (ImageView) header.findViewById(R.id.icon_type);
            // The unlockable type is kept on the fragment as accessMode.
            detailFragment.accessMode = functionality;
            // The types are checked in the order 1, 2, 4, 3, 5, and the first one accepted wins.
            // Each branch casts authType to the condition class its row builder needs, so a
            // mismatched authType throws ClassCastException. Types 1 and 2 share the ic_permanent
            // icon.
            if (BitFlags.matches(1, authorizationType))
            {
                DetailFragment.addPermanentAuthView(detailFragment, linearLayout);
                setStatusIcon(imageViewTypeIcon, R.drawable.ic_permanent, isValid);
            }
            else if (BitFlags.matches(2, authorizationType))
            {
                DetailFragment.addTemporaryAuthView(detailFragment, (UntilDateCondition) protocolInfo.authType, linearLayout);
                setStatusIcon(imageViewTypeIcon, R.drawable.ic_permanent, isValid);
            }
            else if (BitFlags.matches(4, authorizationType))
            {
                DetailFragment.addTimeWindowView(detailFragment, (DeadlineCondition) protocolInfo.authType, linearLayout);
                setStatusIcon(imageViewTypeIcon, R.drawable.ic_calendar, isValid);
            }
            else if (BitFlags.matches(3, authorizationType))
            {
                DetailFragment.addPeriodicAuthView(detailFragment, (EndDateCondition) protocolInfo.authType, linearLayout);
                setStatusIcon(imageViewTypeIcon, R.drawable.ic_clock, isValid);
            }
            else if (BitFlags.matches(5, authorizationType))
            {
                // Group case: after the gear icon, one row is added per entry of each list, in the
                // order permanent, temporary, time window, periodic. An AlwaysTrueCondition entry
                // adds a plain permanent row and its content is not used.
                setStatusIcon(imageViewTypeIcon, R.drawable.ic_gear, isValid);
                ConditionGroup conditionGroup = (ConditionGroup) protocolInfo.authType;
                for (AlwaysTrueCondition alwaysTrueCondition : conditionGroup.timeRanges)
                {
                    DetailFragment.addPermanentAuthView(detailFragment, linearLayout);
                }

                for (UntilDateCondition untilDateCondition : conditionGroup.deadlines)
                {
                    DetailFragment.addTemporaryAuthView(detailFragment, untilDateCondition, linearLayout);
                }

                for (DeadlineCondition deadlineCondition : conditionGroup.startConditions)
                {
                    DetailFragment.addTimeWindowView(detailFragment, deadlineCondition, linearLayout);
                }

                for (EndDateCondition endDateCondition : conditionGroup.endConditions)
                {
                    DetailFragment.addPeriodicAuthView(detailFragment, endDateCondition, linearLayout);
                }
            }

            // Adds two date rows: i = 0 shows the sync timestamp and i = 1 the creation timestamp.
            // Each uses the pattern day.month.year with 24-hour hours:minutes, in the default
            // locale and time zone. The Long is formatted as milliseconds since the epoch.
            for (int i = 0; i < 2; i++)
            {
                View dateView = LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_detail_info, null);
                TextView dateTitleView = dateView.findViewById(R.id.text1);
                TextView dateContentView = dateView.findViewById(androidx.media.R.id.text2);
                if (i == 0)
                {
                    dateTitleView.setText(detailFragment.requireActivity().getString(R.string.auth_sync));
                    dateTitleView.setContentDescription(detailFragment.getString(R.string.accessibility_title) + detailFragment.getResources().getResourceEntryName(R.string.auth_sync));
                    dateContentView.setText(new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Long.valueOf(protocolInfo.synchronizedOnTimestamp)));
                    dateContentView.setContentDescription(detailFragment.getString(R.string.accessibility_description) + detailFragment.getResources().getResourceEntryName(R.string.auth_sync));
                }
                if (i == 1)
                {
                    dateTitleView.setText(detailFragment.requireActivity().getString(R.string.auth_created));
                    dateTitleView.setContentDescription(detailFragment.getString(R.string.accessibility_title) + detailFragment.getResources().getResourceEntryName(R.string.auth_created));
                    dateContentView.setText(new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Long.valueOf(protocolInfo.createdOnTimestamp)));
                    dateContentView.setContentDescription(detailFragment.getString(R.string.accessibility_description) + detailFragment.getResources().getResourceEntryName(R.string.auth_created));
                }
                linearLayout.addView(dateView);
            }
            // As with the location row, the cylinder number row is added only when matches accepts
            // 1 for the unlockable type.
            if (BitFlags.matches(1, functionality))
            {
                View phoneIdView = LayoutInflater.from(detailFragment.requireActivity().getBaseContext()).inflate(R.layout.authorization_detail_info, null);
                TextView phoneIdTitleView = phoneIdView.findViewById(R.id.text1);
                phoneIdTitleView.setText(detailFragment.getString(R.string.cylinder_detail_id));
                phoneIdTitleView.setContentDescription(detailFragment.getString(R.string.accessibility_title) + detailFragment.getResources().getResourceEntryName(R.string.cylinder_detail_id));
                TextView phoneIdContentView = phoneIdView.findViewById(androidx.media.R.id.text2);
                phoneIdContentView.setText(protocolInfo.cylinderNumber);
                phoneIdContentView.setContentDescription(detailFragment.getString(R.string.accessibility_description) + detailFragment.getResources().getResourceEntryName(R.string.cylinder_detail_id));
                linearLayout.addView(phoneIdView);
            }
            // The layout is made visible only after all of its rows have been added.
            linearLayout.setVisibility(View.VISIBLE);
        }
        detailFragment.getArguments().putBoolean("log_permission", protocolInfo.logPermission);
        if (detailFragment.getActivity() != null)
        {
            detailFragment.getActivity().invalidateOptionsMenu();
        }
    }
}
