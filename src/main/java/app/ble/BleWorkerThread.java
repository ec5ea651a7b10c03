package app.ble;

import app.lorlemex.support.PayloadChunker;

/**
 * Writes what the session sends to the component: each message the APDU side queues is cut into
 * BLE writes, the first goes to the characteristic here and SessionCallback writes the others as
 * each write completes. Runs until the session is closed.
 */
public final class BleWorkerThread extends Thread {
    public final BleSession session;

    public BleWorkerThread(final BleSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        while (!session.closed) {
            // EMPTY comes back after 25 s without a message, or when the session releases its
            // waiters.
            final byte[] message = session.readResponse();
            // EMPTY is compared by reference. closed is tested again because the wait may have
            // ended through close.
            if (message != BleSession.EMPTY && !session.closed) {
                // This replaces any earlier chunk list. onCharacteristicWrite writes the remaining
                // chunks.
                session.pendingCommands = PayloadChunker.chunkPayload(message);
                session.writeData((byte[]) session.pendingCommands.remove(0));
            }
        }
    }
}
