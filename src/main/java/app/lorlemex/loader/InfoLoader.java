/*
 * Renders customer information as one HTML page string. loadData takes either every customer info
 * or only the one for lockingSystemIdx, writes a header with the app version and a plural system
 * count, then one paragraph per customer, and ends with the disclaimer text. No observer is
 * registered.
 */
package app.lorlemex.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.model.CustomerInfoDisplayData;
import app.lorlemex.support.DisclaimerLoader;

import com.daldavex.lorlemex.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class InfoLoader extends AbstractDataLoader {
    public final Resources resources;
    /**
     * -1 selects all customers; any other value loads only that customer's info.
     */
    public final long lockingSystemIdx;

    public InfoLoader(final FragmentActivity activity, final long lockingSystemIdx) {
        super(activity);
        this.lockingSystemIdx = lockingSystemIdx;
        this.resources = this.getContext().getResources();
    }

    @Override
    public Object loadData() {
        final long systemIdx = this.lockingSystemIdx;
        ArrayList customerInfos;
        if (systemIdx == -1L) {
            final Context context = this.getContext();
            customerInfos = ComponentInfoLoader.getAllCustomerInfos(context, false);
        } else {
            customerInfos = new ArrayList();
            final Context context = this.getContext();
            final Object customer = ComponentInfoLoader.getCustomerInfo(context, systemIdx);
            customerInfos.add(customer);
        }
        final StringBuilder buffer = new StringBuilder(104);
        final String mediumIdLabel = this.getContext().getString(R.string.info_medien_id);
        final String registrationLabel = this.getContext().getString(R.string.info_registration);
        final Locale locale = Locale.getDefault();
        // Registration dates are written with the weekday name, day, month, year, hours and
        // minutes in the device's default locale.
        final DateFormat formatter = new SimpleDateFormat("EEEE, dd.MM.yyyy HH:mm", locale);
        buffer.append("<html><body>");
        buffer.append("<div style=\"width:315px;word-wrap: break-word;\">");
        final String template = this.getContext().getString(R.string.info_header);
        // Stays empty if the package manager cannot find this app's own package.
        String versionName = "";
        try {
            final Context ctx = this.getContext();
            final PackageManager pm = ctx.getPackageManager();
            final Context ctx2 = this.getContext();
            final String pkg = ctx2.getPackageName();
            final PackageInfo pkgInfo = pm.getPackageInfo(pkg, 0);
            versionName = pkgInfo.versionName;
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        // The header template takes two arguments: the version name and the system count text.
        final Object[] args = new Object[]{versionName, null};
        // getQuantityString picks the plural form by the count and also formats the count into it;
        // with two customers it uses the form for 2 and fills in 2.
        final String systemCountHeader = this.resources.getQuantityString(R.plurals.locking_system_quantity, customerInfos.size(),
                customerInfos.size());
        args[1] = systemCountHeader;
        final String header = String.format(template, args);
        buffer.append(header);
        final Iterator iterator = customerInfos.iterator();
        while (iterator.hasNext()) {
            final Object obj = iterator.next();
            final CustomerInfoDisplayData customer = (CustomerInfoDisplayData) obj;
            final String tag = "<p>";
            buffer.append(tag);
            final String companyName = customer.companyName;
            // Blank or whitespace-only names are left out, and each '#' is written as the &num;
            // entity.
            if (companyName != null && companyName.trim().length() > 0) {
                final String raw = customer.companyName;
                final String replaced = raw.replaceAll("#", "&num;");
                buffer.append(replaced);
                final String lineBreak = "<br/>";
                buffer.append(lineBreak);
            }
            final String displayName = customer.getDisplayName();
            if (displayName != null && displayName.trim().length() > 0) {
                final String raw = customer.getDisplayName();
                final String replaced = raw.replaceAll("#", "&num;");
                buffer.append(replaced);
                final String lineBreak = "<br/>";
                buffer.append(lineBreak);
            }
            final String mediumId = customer.mediumId;
            // The medium id is placed into the localized label; a blank id is left out.
            if (mediumId != null && mediumId.trim().length() > 0) {
                final Object[] mediumArgs = new Object[]{customer.mediumId};
                final String formattedMedium = String.format(mediumIdLabel, mediumArgs);
                buffer.append(formattedMedium);
                final String lineBreak = "<br/>";
                buffer.append(lineBreak);
            }
            final Date createdOn = customer.createdOnTimestamp;
            if (createdOn != null) {
                final String rawDate = formatter.format(createdOn);
                final Object[] dateArgs = new Object[]{rawDate};
                final String formattedDate = String.format(registrationLabel, dateArgs);
                // The registration line gets no trailing <br/> because it ends the paragraph.
                buffer.append(formattedDate);
            }
            final String closeTag = "</p>";
            buffer.append(closeTag);
        }
        buffer.append("</div>");
        final Context context = this.getContext();
        // Appended after the closing div, so it sits outside the width-limited block.
        final String systemInfo = DisclaimerLoader.loadDisclaimer(context);
        buffer.append(systemInfo);
        buffer.append("</body></html>");
        return buffer.toString();
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void unregisterObserver() {
    }
}
