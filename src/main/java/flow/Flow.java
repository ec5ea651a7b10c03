/*
 * Joins FlowCollector into a single type without adding members.
 */
package flow;

public interface Flow extends FlowCollector {

}
