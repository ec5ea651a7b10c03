/*
 * Holds the fixed set of maintenance task rows for a component and shows those that apply to a
 * card result. The constructor inflates the layout, looks up seven task rows and gives each a
 * MaintenanceClickListener tagged with an index from 0 to 6, so one listener class can tell which
 * row was tapped. updateTasks then checks the task list for each MaintenanceTask value, picks
 * titles, subtitles and icons from the reader type and result flags, and makes the matching rows
 * visible. callback is a public field for other code to assign.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.daldavex.lorlemex.R;

import java.util.List;

import ui.listener.MaintenanceClickListener;
import ui.listener.MaintenanceTasksCallback;

import reader.ReaderType;

import result.MaintenanceTask;
import result.CardResult;

public class MaintenanceTasksView extends LinearLayout {

    public final MaintenanceTaskItem firmwareTask;
    public final MaintenanceTaskItem removeTask;
    public final AddMaintenanceTaskItem addTask;
    public final ReplaceMaintenanceTaskItem replaceComponentTask;
    public final ReplaceMaintenanceTaskItem replacePicTask;
    public final MaintenanceTaskItem confirmReplacementTask;
    public final MaintenanceTaskItem removeDamagedTask;

    /**
     * Context passed to the constructor; all string lookups in updateTasks go through it.
     */
    public final Context context;

    public MaintenanceTasksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_maintenance_view, this, true);

        this.firmwareTask = findViewById(R.id.task_firmware);
        this.removeTask = findViewById(R.id.task_remove);
        this.addTask = findViewById(R.id.task_add);
        this.replaceComponentTask = findViewById(R.id.task_replacement_component);
        this.replacePicTask = findViewById(R.id.task_replacement_pic);
        this.confirmReplacementTask = findViewById(R.id.task_confirm_replacement);
        this.removeDamagedTask = findViewById(R.id.task_remove_damaged);

        // Index mapping: 0 firmware, 1 remove, 2 add, 3 replace component, 4 replace pic, 5
        // confirm replacement, 6 remove damaged. Changing an index changes what the listener
        // receives.
        firmwareTask.setOnClickListener(new MaintenanceClickListener(this, 0));
        removeTask.setOnClickListener(new MaintenanceClickListener(this, 1));
        addTask.setOnClickListener(new MaintenanceClickListener(this, 2));
        replaceComponentTask.setOnClickListener(new MaintenanceClickListener(this, 3));
        replacePicTask.setOnClickListener(new MaintenanceClickListener(this, 4));
        confirmReplacementTask.setOnClickListener(new MaintenanceClickListener(this, 5));
        removeDamagedTask.setOnClickListener(new MaintenanceClickListener(this, 6));
    }

    /**
     * Public hook; nothing in this class reads it.
     */
    public MaintenanceTasksCallback callback;

    /**
     * Rows are only ever made visible here, never hidden, so a row shown by an earlier call stays
     * visible. tasks must be non-null. result is read only in the branches for tasks other than
     * REMOVE_COMPONENT, so it must be non-null whenever any of those tasks is present.
     */
    public final void updateTasks(List tasks, CardResult result) {

        // Removal needs no data from the result, only the row shown.
        if (tasks.contains(MaintenanceTask.REMOVE_COMPONENT)) {
            removeTask.setVisibility(View.VISIBLE);
        }

        // Either update task shows the same firmware row. A CARD reader gets the keyring update
        // title and, when keyringCapacity is set, a subtitle with the capacity formatted into
        // text_keyring_cap_update. Other reader types get the plain firmware menu title with no
        // subtitle change. Example: tasks {UPDATE_COMPONENT_NECESSARY}, CARD and a null capacity
        // give the keyring title, an untouched subtitle and a visible row.
        if (tasks.contains(MaintenanceTask.UPDATE_COMPONENT) ||tasks.contains(MaintenanceTask.UPDATE_COMPONENT_NECESSARY)) {
            if(ReaderType.CARD.equals(result.readerType)) {
                firmwareTask.setTitle(context.getString(R.string.dialog_keyring_update_title));
                if(result.keyringCapacity != null) {
                    String bleCap = String.format(context.getString(R.string.text_keyring_cap_update),
                            result.keyringCapacity);

                    TextView subtitle;
                    subtitle = firmwareTask.subtitle;
                    // Guards against findViewById having returned null for the subtitle in the
                    // MaintenanceTaskItem constructor.
                    if (null != subtitle) {
                        subtitle.setText(bleCap);
                        subtitle.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                firmwareTask.setTitle(context.getString(R.string.menu_firmware));
            }
            firmwareTask.setVisibility(View.VISIBLE);
        }

        // CARD readers get the dialog add-button text as title; every other reader type gets the
        // menu text.
        if (tasks.contains(MaintenanceTask.ADD_COMPONENT)) {
            final String title = ReaderType.CARD.equals(result.readerType)
                    ? context.getString(R.string.dialog_add_component_button)
                    : context.getString(R.string.menu_add_componente);

            addTask.setTitle(title);

            // The flag is stored on the row and, when set, marks it not eligible with the
            // unselected add icon and an explanatory subtitle. The row is made visible either way.
            addTask.notEligible = result.notEligible;
            if ((addTask.notEligible)) {

                ImageView imageView;
                // icon is null when the XML gave no drawable, so the icon swap is skipped then.
                imageView = addTask.icon;
                if (null != imageView) {
                    Resources resources = addTask.getResources();
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_add_unselected, null));
                }
                final String s = context.getString(R.string.cylinder_details_component_notEligible);

                TextView subtitle;
                subtitle = addTask.subtitle;
                if (null != subtitle) {
                    subtitle.setText(s);
                    subtitle.setVisibility(View.VISIBLE);
                }
            }

            addTask.setVisibility(View.VISIBLE);
        }

        // newReplacementComponent decides the mode. When true, the row is marked active and titled
        // for replacement with wallreader or cylinder wording. When false, it gets a hint
        // subtitle, the maintenance icon and the alternative title. Any reader type other than
        // WALLREADER, including null, uses the cylinder strings.
        if (tasks.contains(MaintenanceTask.REPLACE_CYLINDER)) {
            final boolean active = result.newReplacementComponent;
            final ReaderType type = result.readerType;

            replaceComponentTask.active = active;
            if (active) {
                final String cylinderTitle = ReaderType.WALLREADER.equals(type)
                        ? context.getString(R.string.wallreader_details_replacement)
                        : context.getString(R.string.cylinder_details_replacement);
                replaceComponentTask.setTitle(cylinderTitle);
            } else {
                String s;
                s = context.getString(R.string.component_details_hint_via_new);
                TextView subtitle;
                subtitle = replaceComponentTask.subtitle;
                if (null != subtitle) {
                    subtitle.setText(s);
                    subtitle.setVisibility(View.VISIBLE);
                }

                ImageView imageView;
                imageView = replaceComponentTask.icon;
                if (null != imageView) {
                    Resources resources = replaceComponentTask.getResources();
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_maintenance_selected, null));
                }
                final String cylinderTitle = ReaderType.WALLREADER.equals(type)
                        ? context.getString(R.string.task_wallreader_and_ru_replacement)
                        : context.getString(R.string.clyinder_details_replacement);

                replaceComponentTask.setTitle(cylinderTitle);
            }
            replaceComponentTask.setVisibility(View.VISIBLE);
        }

        // Same two-mode logic as the cylinder branch, applied to the pic row with knob or RU
        // installation strings.
        if (tasks.contains(MaintenanceTask.REPLACE_KNOB)) {
            final boolean active = result.newReplacementComponent;
            final ReaderType type = result.readerType;

            replacePicTask.active = active;
            if (active) {
                final String knobTitle = ReaderType.WALLREADER.equals(type)
                        ? context.getString(R.string.wallreader_details_via_ru_installation)
                        : context.getString(R.string.cylinder_details_via_knob_installation);

                replacePicTask.setTitle(knobTitle);
            } else {
                final String s;
                s = context.getString(R.string.component_details_hint_via_new);
                TextView subtitle;
                subtitle = replacePicTask.subtitle;
                if (null != subtitle) {
                    subtitle.setText(s);
                    subtitle.setVisibility(View.VISIBLE);
                }
                ImageView imageView;
                imageView = replacePicTask.icon;
                if (null != imageView) {
                    Resources resources = replacePicTask.getResources();
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_drawer_maintenance_selected, null));
                }
                final String knobTitle = ReaderType.WALLREADER.equals(type)
                        ? context.getString(R.string.wallreader_details_ru_installation)
                        : context.getString(R.string.cylinder_details_knob_installation);

                replacePicTask.setTitle(knobTitle);
            }
            replacePicTask.setVisibility(View.VISIBLE);
        }

        // Both install tasks share confirmReplacementTask. Because of the else-if, when both are
        // in the list the cylinder installation title wins and the knob task is not used.
        if (tasks.contains(MaintenanceTask.INSTALL_CYLINDER)) {
            final ReaderType type = result.readerType;
            final String installationTitle = ReaderType.WALLREADER.equals(type)
                    ? context.getString(R.string.wallreader_details_installation)
                    : context.getString(R.string.cylinder_details_installation);

            confirmReplacementTask.setTitle(installationTitle);
            confirmReplacementTask.setVisibility(View.VISIBLE);
        } else if (tasks.contains(MaintenanceTask.INSTALL_KNOB)) {
            final ReaderType type = result.readerType;
            final String knobTitle = ReaderType.WALLREADER.equals(type)
                    ? context.getString(R.string.wallreder_details_knob_replacement)
                    : context.getString(R.string.cylinder_details_knob_replacement);
            confirmReplacementTask.setTitle(knobTitle);
            confirmReplacementTask.setVisibility(View.VISIBLE);
        }

        // Shown with a defect-confirmation title picked by reader type, with wallreader wording
        // only for WALLREADER.
        if (tasks.contains(MaintenanceTask.REMOVE_DAMAGED_CYLINDER)) {
            String title;
            final ReaderType type = result.readerType;
            title = ReaderType.WALLREADER.equals(type)
                    ? context.getString(R.string.menu_wallreader_defect_confirmation)
                    : context.getString(R.string.menu_cylinder_defect_confirmation);

            removeDamagedTask.setTitle(title);
            removeDamagedTask.setVisibility(View.VISIBLE);
        }
    }
}
