package message;

import java.io.Serializable;

/**
 * Marker interface grouping the serializable message structures.
 */
public interface Message2 extends Serializable {

}
