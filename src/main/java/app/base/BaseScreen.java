/*
 * Root of the empty screen chain, making every screen level an AbstractRecord.
 */
package app.base;

import app.lorlemex.support.AbstractRecord;

public abstract class BaseScreen extends AbstractRecord {
}
