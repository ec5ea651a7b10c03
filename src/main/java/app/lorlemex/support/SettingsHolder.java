/*
 * Keeps the Config read from a RequestBuilder's source field when constructed.
 */
package app.lorlemex.support;

public final class SettingsHolder
{
    public final Config config;

    public SettingsHolder(RequestBuilder builder)
    {
        this.config = builder.source;
    }
}
