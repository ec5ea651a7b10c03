/*
 * Provides one shared Comparator instance for sorting Feature objects.
 */
package app.moduleinstall;

import com.google.android.gms.common.Feature;

import java.util.Comparator;

public final class FeatureComparator implements Comparator {
    public static final FeatureComparator INSTANCE = new FeatureComparator();

    // Orders by name first, then by version.
    @Override
    public final int compare(Object o1, Object o2) {
        Feature feature1 = (Feature) o1;
        Feature feature2 = (Feature) o2;
        if (!feature1.d.equals(feature2.d)) {
            return feature1.d.compareTo(feature2.d);
        }
        long version1 = feature1.a();
        long version2 = feature2.a();
        // The a() values are compared as longs with explicit branches instead of subtraction,
        // which could overflow and flip the sign for far-apart values.
        return (version1 < version2) ? -1 : ((version1 == version2) ? 0 : 1);
    }
}
