/*
 * Shows the detail of one authorization, whose key, customer and area ids are kept in the fragment
 * arguments. It inflates the detail layout, and on every resume starts an AuthorizationDetailTask
 * with those three ids in that order, so the screen reloads each time it returns to the front. The
 * public static add*View helpers each append one validity row to a given layout, with the
 * auth_validity title and a formatted validity text.
 */
package com.daldavex.lorlemex.ui.fragment.authorization;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daldavex.lorlemex.R;

import app.lorlemex.model.AuthKeyItemDisplayData;
import app.schedule.DeadlineCondition;
import app.schedule.EndDateCondition;
import app.schedule.UntilDateCondition;

import authorization.AuthorizationDetailTask;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Detail of one authorization: its door or area, validity, cylinders and hands-free switch, as
 * {@link AuthorizationDetailTask} loads and shows them.
 */
public final class DetailFragment extends Fragment {

    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

    public AuthKeyItemDisplayData protocolInfo;
    /** The functionality bits of the authorization shown. */
    public int accessMode;

    public static DetailFragment newInstance(final long authKeyId, final long customerId, final long areaId) {
        final DetailFragment fragment = new DetailFragment();
        final Bundle args = new Bundle();
        args.putLong("ARGUMENT_AUTHKEY_ID", authKeyId);
        args.putLong("ARGUMENT_CUSTOMER_ID", customerId);
        args.putLong("ARGUMENT_AREA_ID", areaId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bundle.getLong returns 0 for a missing key, and requireArguments throws if the fragment was
     * created without arguments.
     */
    public Long getLongArgument(final String key) {
        return requireArguments().getLong(key);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_authorization_detail, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The order authKey, customer, area is the order in which the task receives its
        // parameters.
        new AuthorizationDetailTask(this, false).execute(getLongArgument("ARGUMENT_AUTHKEY_ID"),
                getLongArgument("ARGUMENT_CUSTOMER_ID"), getLongArgument("ARGUMENT_AREA_ID"));
    }

    private static void addValidityView(final DetailFragment fragment, final String text, final LinearLayout layout) {
        // The layout is passed for layout parameters only; the row is attached by the explicit
        // addView below.
        final View view = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.authorization_detail_info, layout, false);
        ((TextView) view.findViewById(R.id.text1)).setText(R.string.auth_validity);
        ((TextView) view.findViewById(R.id.text2)).setText(text);
        layout.addView(view);
    }

    private static String date(final long millis) {
        // Formats in the device's default locale and time zone, showing the date only, without
        // time.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    public static void addPermanentAuthView(final DetailFragment fragment, final LinearLayout layout) {
        addValidityView(fragment, fragment.getString(R.string.auth_permanent), layout);
    }

    public static void addTemporaryAuthView(final DetailFragment fragment, final UntilDateCondition condition, final LinearLayout layout) {
        // Fills the temporary-validity string with its start and end dates.
        addValidityView(fragment, fragment.getString(R.string.auth_temporary, date(condition.startMillis), date(condition.endMillis)), layout);
    }

    public static void addTimeWindowView(final DetailFragment fragment, final DeadlineCondition condition, final LinearLayout layout) {
        // The deadline date is the first format argument, and the hour and minute limits are
        // passed unchanged as the next two.
        addValidityView(fragment, fragment.getString(R.string.auth_time_window, date(condition.deadlineMillis), condition.hourLimit, condition.minuteLimit), layout);
    }

    public static void addPeriodicAuthView(final DetailFragment fragment, final EndDateCondition condition, final LinearLayout layout) {
        // Fills the periodic-validity string with the condition's start and end dates.
        addValidityView(fragment, fragment.getString(R.string.auth_periodic, date(condition.startMillis), date(condition.endMillis)), layout);
    }
}
