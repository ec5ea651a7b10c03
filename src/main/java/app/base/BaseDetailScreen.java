/*
 * Empty abstract screen level between BaseListScreen and BaseFormScreen that adds no members.
 */
package app.base;

public abstract class BaseDetailScreen extends BaseListScreen {
}
