/*
 * Combines collecting and emitting in one type with no extra members.
 */
package flow;

public interface MutableFlow extends Flow, FlowCollector, FlowEmitter {

}
