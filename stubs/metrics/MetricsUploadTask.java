package metrics;

import android.util.Log;

import com.google.protobuf.f2_2;

import crypto.CryptoConfig;

/**
 * Stand-in for ML Kit's sending of one usage event (common, not served): the real one sends it
 * to Google; this one writes it to the log.
 */
public final class MetricsUploadTask implements Runnable {
    private final MetricsHolder logger;
    private final CryptoConfig event;
    private final String version;

    public MetricsUploadTask(MetricsHolder logger, CryptoConfig event, String version) {
        this.logger = logger;
        this.event = event;
        this.version = version;
    }

    @Override
    public void run() {
        f2_2 image = event.message.imageMetadata.info;
        Log.d("MlKit", logger.libraryName + " " + version + ": input image " + image.h + "x" + image.i + " " + image.f + " in " + image.d + " ms");
    }
}
