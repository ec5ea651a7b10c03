/*
 * A command named NOP whose execute does nothing; the static instance is shared.
 */
package app.command;

import network.SocketConnection;

public final class NopCommand extends Command {
    public static final NopCommand instance = new NopCommand();

    @Override
    public final String getName() {
        return "NOP";
    }

    @Override
    public final void execute(SocketConnection socketConnection) {
    }
}
