/*
 * Deepest empty abstract screen level, inheriting everything through BaseDetailScreen and up to
 * AbstractRecord.
 */
package app.base;

public abstract class BaseFormScreen extends BaseDetailScreen {
}
