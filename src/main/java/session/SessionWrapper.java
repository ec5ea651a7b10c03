/*
 * Keeps a channel and calls prepare and then validate on it during construction, in that order.
 */
package session;

import transport.Channel;

public final class SessionWrapper {

    public final Channel channel;

    public SessionWrapper(Channel channel) {
        this.channel = channel;
        channel.prepare();
        channel.validate();
    }

}
