/*
 * Checks two resource rules from the project files on disk. First, every layout under
 * src/main/res/layout inflates into a fresh AppCompatActivity in the app theme, unless it names a
 * view class that cannot be loaded. Second, every string in values/strings.xml either takes no
 * format arguments or is listed in FORMATS. A listed string must format with the arguments given
 * there and show each one. Paths are relative, so the tests rely on the module directory as the
 * working directory.
 */
package com.daldavex.lorlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The app's own layouts inflate in the app's theme; its format strings take what their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** Library view classes that layouts name and that are not in the build yet. */
    private static final List<String> LIBRARY_NOT_BUILT = Arrays.asList(
            "androidx.constraintlayout.widget.ConstraintLayout", "androidx.camera.view.PreviewView");

    /** Each string that takes format arguments, with what its callers pass: s a String, d an int. */
    private static final String[] FORMATS = {
            "area_not_synchronized s", "auth_periodic ss", "auth_temporary ss", "auth_time_window sdd",
            "battery_state_warning_info s", "ble_unlock_error_message s",
            "calibrate_value d", "client_info_platform_version ss", "cylinder_detail_foreign_title s",
            "cylinder_detail_own_title s", "cylinder_details_opening_time_extended s",
            "cylinder_details_opening_time_normal d", "dialog_already_paired_medium_ids s",
            "dialog_already_paired_message ss", "dialog_ble_component_proxy_info s",
            "dialog_ble_component_proxy_info_header s", "dialog_ble_unlock_text s",
            "dialog_calibrate_connection_info s", "dialog_defect_cylinder_hint s", "dialog_defect_wallreader_hint s",
            "dialog_firmware_update_failure_message d", "dialog_perso_resetting_error_text s",
            "dialog_proxy_component_card_info_text ss", "dialog_proxy_component_info_text ss", "factory_state s",
            "firmware_version_electronic_module s", "firmware_version_knob s",
            "firmware_version_locking_component s", "firmware_version_wallreader_controlunit s",
            "firmware_version_wallreader_readunit s", "fw_control_unit_firmware ss",
            "fw_control_unit_firmware_failure ss", "fw_electronic_modul_firmware ss",
            "fw_electronic_modul_firmware_failure ss", "fw_knob_firmware ss", "fw_locking_component ss",
            "fw_locking_test ss", "fw_reader_unit_firmware ss", "info_header ss", "info_medien_id s",
            "info_registration s", "locking_system_deactivated_text s", "locking_system_removed_text s",
            "locking_systems_removed_text s", "log_cylinder_date ss", "log_cylinder_info_label ss",
            "log_wallreader_date ss", "pin_success_toast s", "protocol_door_info s", "proxy_add_component_title s",
            "proxy_card_added s", "proxy_cylinder_added s", "proxy_cylinder_added_info d",
            "proxy_remove_component_card_info s", "proxy_remove_component_dialog_info s",
            "proxy_remove_component_dialog_title s", "proxy_remove_component_info s",
            "proxy_remove_medium_dialog_info s", "replace_cylinder_message s", "replace_knob_message s",
            "replace_ru_message s", "replace_wallreader_message s", "replacement_cylinder_message s",
            "replacement_cylinder_text_state ss", "replacement_knob_text_state ss",
            "replacement_reader_unit_text_state ss", "replacement_wallreader_message s",
            "sharing_settings_data_info ss", "text_keyring_cap_update d", "permanent_opening_off s", "permanent_opening_on s"
    };

    /**
     * getIdentifier returns 0 for an unknown name, so a missing resource fails here with its type
     * and name instead of failing later with a bad id.
     */
    private static int id(final Context context, final String name, final String type) {
        final int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        assertTrue(type + " " + name, id != 0);
        return id;
    }

    /** A view class that does not load may only be one of this project's files or a library not built yet. */
    private static boolean notBuiltYet(final XmlResourceParser parser) throws Exception {
        // The whole document is walked, so every unloadable class in the layout is checked, not
        // only the first.
        boolean skip = false;
        for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlResourceParser.START_TAG) {
                continue;
            }
            // A fragment tag names its class in android:name. Other tags name the view class
            // themselves.
            final String name = "fragment".equals(parser.getName())
                    ? parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name") : parser.getName();
            // Names without a dot are framework short names such as TextView, and are left to the
            // inflater.
            if (!name.contains(".")) {
                continue;
            }
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                assertTrue(name + " is neither a project file nor a library named here",
                        LIBRARY_NOT_BUILT.contains(name)
                                || new File("src/main/java/" + name.replace('.', '/') + ".java").exists());
                // Such a layout is skipped as a whole, since inflating it would fail on that
                // class.
                skip = true;
            }
        }
        return skip;
    }

    @Test
    public void everyLayoutInflatesInTheAppTheme() throws Exception {
        final List<String> inflated = new ArrayList<>();
        // A new activity is built for each layout, so one layout's inflation cannot affect the
        // next.
        for (final String file : new File("src/main/res/layout").list()) {
            final String name = file.replace(".xml", "");
            final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            final int layout = id(activity, name, "layout");
            if (notBuiltYet(activity.getResources().getLayout(layout))) {
                continue;
            }
            final FrameLayout parent = new FrameLayout(activity);
            activity.setContentView(parent);
            try {
                activity.getLayoutInflater().inflate(layout, parent, true);
            } catch (RuntimeException e) {
                // The layout's name is attached to any inflation failure.
                throw new AssertionError(name, e);
            }
            assertTrue(name, parent.getChildCount() > 0);
            inflated.add(name);
        }
        // Guards against a pass in which nothing inflated, for example when every layout is
        // skipped. dialog_text_view must be among the inflated layouts.
        assertTrue(inflated.toString(), inflated.contains("dialog_text_view"));
    }

    @Test
    public void formatStringsTakeTheArgumentsTheirCallersPass() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final Map<String, String> formats = new HashMap<>();
        for (final String format : FORMATS) {
            // Each entry splits into the string name and its types, one character per argument:
            // auth_time_window maps to sdd.
            formats.put(format.split(" ")[0], format.split(" ")[1]);
        }
        final String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), "UTF-8");
        // Names are taken from the raw XML, so each string defined there is checked, whether or
        // not any code uses it.
        final Matcher names = Pattern.compile("<string name=\"(\\w+)\"").matcher(strings);
        int checked = 0;
        while (names.find()) {
            final String name = names.group(1);
            final String value = context.getString(id(context, name, "string"));
            if (!formats.containsKey(name)) {
                // An unlisted string must contain no %s or %d conversion, with or without a
                // position such as %1$s. (?s) lets the match cross line breaks.
                assertTrue(name + " takes arguments: " + value, !value.matches("(?s).*%\\d*\\$?[sd].*"));
                continue;
            }
            final String types = formats.get(name);
            final Object[] args = new Object[types.length()];
            for (int i = 0; i < args.length; i++) {
                // Ints count from 40 and strings are argN, so for sdd the arguments are arg0, 41
                // and 42. Each value is distinct, so a dropped argument shows up.
                args[i] = types.charAt(i) == 'd' ? (Object) (40 + i) : "arg" + i;
            }
            final String text;
            try {
                text = String.format(value, args);
            } catch (RuntimeException e) {
                throw new AssertionError(name + ": " + value, e);
            }
            for (final Object arg : args) {
                assertTrue(name + " drops " + arg + ": " + text, text.contains(arg.toString()));
            }
            checked++;
        }
        // checked equals the map size only if each listed name was found in strings.xml, so an
        // entry for a removed string fails here.
        assertEquals(formats.size(), checked);

        for (final String plural : new String[]{"locking_system_quantity", "persistence_settings_days_to_keep_quantity",
                "dialog_replace_device_title"}) {
            final int plurals = id(context, plural, "plurals");
            // Each plural is formatted with its own count, for quantities 1 and 3, and the text
            // must show that number.
            assertTrue(plural, context.getResources().getQuantityString(plurals, 1, 1).contains("1"));
            assertTrue(plural, context.getResources().getQuantityString(plurals, 3, 3).contains("3"));
        }
    }
}
