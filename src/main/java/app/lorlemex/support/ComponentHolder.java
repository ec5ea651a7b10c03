/*
 * Copies the builder's six parts into final fields once at construction, casting each to its type.
 * A part of the wrong type throws ClassCastException here.
 */
package app.lorlemex.support;

import message.MetadataBuilder;

public final class ComponentHolder {
    public final SourceInfo sourceInfo;
    public final OptionsInfo optionsInfo;
    public final StatusInfo statusInfo;
    public final ServiceBundle serviceBundle;
    public final SettingsHolder settingsHolder;
    public final ExtraInfo extraInfo;

    public ComponentHolder(MetadataBuilder builder) {
        sourceInfo = (SourceInfo) builder.sourceInfo;
        optionsInfo = (OptionsInfo) builder.optionsInfo;
        statusInfo = (StatusInfo) builder.statusInfo;
        serviceBundle = (ServiceBundle) builder.serviceBundle;
        settingsHolder = (SettingsHolder) builder.settingsHolder;
        extraInfo = (ExtraInfo) builder.extraInfo;
    }
}
