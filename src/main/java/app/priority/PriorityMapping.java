/*
 * Two-way mapping between Priority values and int codes, built once in the static initializer. The
 * reverse table is filled from the forward map, so the two always agree.
 */
package app.priority;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Set;

import billing.Priority;

public abstract class PriorityMapping {
    public static final HashMap<Priority, Integer> valueByPriority = new HashMap<>();
    public static final SparseArray<Priority> priorityByValue = new SparseArray<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);

        for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority), priority);
        }

    }

    /**
     * Only the three mapped priorities succeed; any other, or null, throws IllegalStateException.
     */
    public static int toValue(Priority priority) {
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Only 0, 1 and 2 resolve; for example 3 throws IllegalArgumentException.
     */
    public static Priority fromValue(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }

}
