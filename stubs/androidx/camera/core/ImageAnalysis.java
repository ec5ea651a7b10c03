package androidx.camera.core;

import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageAnalysis (camera-core): hands each camera frame to an analyzer on
 * its executor.
 */
public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the camera with a new frame. */
    public void deliver(final ImageProxy frame) {
        if (analyzer == null) {
            frame.close();
            return;
        }
        final Analyzer target = analyzer;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                target.analyze(frame);
            }
        });
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static final class Builder {
        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
