/*
 * Declares a start and an inclusive end, both exposed as Comparable values.
 */
package ranges;

public interface ComparableRange {
    Comparable getEndInclusive();

    Comparable getStart();

}
