/*
 * Empty abstract screen level between BaseContentScreen and BaseDetailScreen that adds no members.
 */
package app.base;

public abstract class BaseListScreen extends BaseContentScreen {
}
