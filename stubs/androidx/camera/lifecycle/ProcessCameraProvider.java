/*
 * Keeps shown pictures in a shared list until an image analysis with a live owner is bound, then
 * hands each picture to every live analysis and empties the list. Both bindToLifecycle and show
 * start this delivery under the same lock.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's ProcessCameraProvider (camera-lifecycle) and the phone's camera. The
 * camera sees what is shown to it with {@link #show(byte[])} (a JPEG picture); each picture is
 * handed once, as a JPEG frame, to the image analysis bound while its lifecycle owner is not
 * destroyed.
 */
public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private static final List<byte[]> shown = new ArrayList<>();
    private static final List<ImageAnalysis> analyses = new ArrayList<>();
    private static final List<LifecycleOwner> owners = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // The future is complete from the start and runs listeners at once on the given executor.
        // The library's future completes only after the provider has been set up.
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    /**
     * The selector is ignored and nothing is returned, whereas the library binds the chosen camera
     * and returns a Camera.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        synchronized (shown) {
            for (UseCase useCase : useCases) {
                if (useCase instanceof ImageAnalysis) {
                    analyses.add((ImageAnalysis) useCase);
                    owners.add(owner);
                }
            }
        }
        deliver();
    }

    /** Shows a JPEG picture to the camera. */
    public static void show(byte[] jpeg) {
        synchronized (shown) {
            shown.add(jpeg);
        }
        deliver();
    }

    private static void deliver() {
        synchronized (shown) {
            for (int i = analyses.size() - 1; i >= 0; i--) {
                if (owners.get(i).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    analyses.remove(i);
                    owners.remove(i);
                }
            }
            if (analyses.isEmpty()) {
                return;
            }
            for (byte[] jpeg : shown) {
                for (ImageAnalysis analysis : analyses) {
                    analysis.deliver(new JpegFrame(jpeg));
                }
            }
            shown.clear();
        }
    }

    /** One camera frame holding a JPEG picture. */
    private static final class JpegFrame extends Image implements ImageProxy, ImageInfo {
        private final byte[] jpeg;
        private final BitmapFactory.Options bounds = new BitmapFactory.Options();

        JpegFrame(byte[] jpeg) {
            this.jpeg = jpeg;
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        }

        @Override
        public Image getImage() {
            return this;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        @Override
        public int getFormat() {
            return android.graphics.ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return bounds.outWidth;
        }

        @Override
        public int getHeight() {
            return bounds.outHeight;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(jpeg);
                }
            }};
        }

        @Override
        public void close() {
        }
    }
}
