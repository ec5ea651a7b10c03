/*
 * Adds no members to BaseTask and only gives subclasses an abstract common base.
 */
package iterables;

import app.lorlemex.support.BaseTask;

public abstract class BaseHolder extends BaseTask
{
}
