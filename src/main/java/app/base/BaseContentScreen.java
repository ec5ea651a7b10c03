/*
 * Empty abstract screen level that adds nothing to BaseScreen except a type.
 */
package app.base;

public abstract class BaseContentScreen extends BaseScreen {
}
