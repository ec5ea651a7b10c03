/*
 * Combines four lists of conditions into one condition that holds as soon as any member does.
 * deadlines holds UntilDateCondition items and startConditions holds DeadlineCondition items. The
 * raw constructor lists are cast to those types only when isSatisfied reads them, so a wrong
 * element type fails there with ClassCastException.
 */
package app.schedule;

import java.util.ArrayList;

public final class ConditionGroup extends Condition {
    public final ArrayList<AlwaysTrueCondition> timeRanges;
    public final ArrayList<UntilDateCondition> deadlines;
    public final ArrayList<EndDateCondition> endConditions;
    public final ArrayList<DeadlineCondition> startConditions;

    public ConditionGroup(ArrayList timeRanges, ArrayList deadlines,
                          ArrayList endConditions, ArrayList startConditions) {
        this.timeRanges = timeRanges;
        this.deadlines = deadlines;
        this.endConditions = endConditions;
        this.startConditions = startConditions;
    }

    // Satisfied when any time range exists or any single contained condition is satisfied.
    @Override
    public final boolean isSatisfied() {
        // A non-empty timeRanges returns true without calling its members, which are
        // AlwaysTrueCondition items and would answer true anyway.
        if (!this.timeRanges.isEmpty()) {
            return true;
        }
        ArrayList untilConditions = this.deadlines;
        int untilCount = untilConditions.size();
        for (int i = 0; i < untilCount; i++) {
            if (((UntilDateCondition) untilConditions.get(i)).isSatisfied()) {
                return true;
            }
        }
        ArrayList deadlineConditions = this.startConditions;
        int deadlineCount = deadlineConditions.size();
        for (int i = 0; i < deadlineCount; i++) {
            if (((DeadlineCondition) deadlineConditions.get(i)).isSatisfied()) {
                return true;
            }
        }
        ArrayList endDateConditions = this.endConditions;
        int endCount = endDateConditions.size();
        for (int i = 0; i < endCount; i++) {
            if (((EndDateCondition) endDateConditions.get(i)).isSatisfied()) {
                return true;
            }
        }
        // Reached when every list is empty or no member holds; the lists are checked in the order
        // deadlines, startConditions, endConditions, stopping at the first true.
        return false;
    }
}
