/*
 * A condition whose isSatisfied always returns true, whatever the time.
 */
package app.schedule;

public final class AlwaysTrueCondition extends Condition {
    @Override
    public final boolean isSatisfied() {
        return true;
    }
}
