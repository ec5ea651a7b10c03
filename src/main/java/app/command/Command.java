/*
 * Serializable base for commands whose subclasses implement execute against a SocketConnection and
 * may override getName, which toString relies on.
 */
package app.command;

import java.io.Serializable;

import network.SocketConnection;

public abstract class Command implements Serializable {
    public String name;

    public abstract void execute(SocketConnection socketConnection);

    public String getName() {
        return this.name;
    }

    /**
     * For example, NopCommand prints app.command.NopCommand(NOP).
     */
    @Override
    public final String toString() {
        return getClass().getName() + "(" + getName() + ")";
    }
}
