package metrics;

import factory.ComponentFactory;

/**
 * Stand-in for ML Kit's registry of usage loggers (common, not served): the loggers by options,
 * made when first asked for.
 */
public final class MetricsRegistry {
    public static ComponentFactory factory;
}
