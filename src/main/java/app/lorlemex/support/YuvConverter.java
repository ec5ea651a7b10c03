/*
 * Turns an InputImageHolder into NV21-ordered bytes, a full Y plane followed by interleaved V and
 * U samples, with the path chosen by image.format. Format 35 copies camera planes, directly when
 * the chroma planes already overlap and through copyPlane otherwise. Format -1 converts the held
 * Bitmap pixel by pixel with integer RGB-to-YUV arithmetic. Any other format raises
 * MessageException, and every throwable leaves toYuv unchanged through sneakyThrow.
 */
package app.lorlemex.support;

import android.graphics.Bitmap;
import android.media.Image;

import error.MessageException;
import image.InputImageHolder;

import java.nio.ByteBuffer;

public abstract class YuvConverter {
    public static ByteBuffer toYuv(InputImageHolder image) {
        try {
            switch (image.format) {
                case 17:
                    // Always fails: no buffer is kept for this format
                    Preconditions.checkNotNull(null);
                    throw null;

                case 842094169:
                    // Always fails: no buffer is kept for this format
                    Preconditions.checkNotNull(null);
                    throw null;

                case 35:
                    Image.Plane[] planes = image.getPlanes();
                    Preconditions.checkNotNull(planes);
                    int imageWidth = image.width;
                    int imageHeight = image.height;
                    int ySize = imageWidth * imageHeight;
                    int uvSize = ySize / 4;

                    // For 640x480, ySize is 307200 and uvSize is 76800, so nv21 holds 460800
                    // bytes.
                    byte[] nv21 = new byte[ySize + (uvSize * 2)];
                    ByteBuffer uBuffer = planes[1].getBuffer();
                    ByteBuffer vBuffer = planes[2].getBuffer();
                    int savedVuPos = vBuffer.position();
                    int savedUPos = uBuffer.limit();
                    // Moves V's start forward and U's end back by one, so the comparison lines up
                    // V from its second byte against U without its last byte.
                    vBuffer.position(savedVuPos + 1);
                    uBuffer.limit(savedUPos - 1);
                    // True when the V and U planes already overlap as interleaved VU data
                    boolean vuMatchesUShifted = vBuffer.remaining() == ((ySize * 2) / 4) - 2 && vBuffer.compareTo(uBuffer) == 0;
                    // Restores both buffers so the reads below start from their original bounds.
                    // At 640x480 the match needs exactly 153598 bytes left after V's shift.
                    vBuffer.position(savedVuPos);
                    uBuffer.limit(savedUPos);

                    if (vuMatchesUShifted) {

                        Image.Plane yPlane = planes[0];
                        ByteBuffer yBuffer = yPlane.getBuffer();
                        yBuffer.get(nv21, 0, ySize);
                        uBuffer = planes[1].getBuffer();
                        vBuffer = planes[2].getBuffer();

                        // One V byte lands at ySize and ySize/2 - 1 U bytes follow it, 153599 at
                        // 640x480, filling the 2 * uvSize chroma bytes.
                        vBuffer.get(nv21, ySize, 1);
                        int halfUvSize = ((ySize * 2) / 4) - 1;
                        uBuffer.get(nv21, ySize + 1, halfUvSize);
                    } else {

                        copyPlane(planes[0], imageWidth, imageHeight, nv21, 0, 1);
                        // U goes to odd slots from ySize + 1 and V to even slots from ySize, each
                        // stepping by 2, which gives VU order.
                        copyPlane(planes[1], imageWidth, imageHeight, nv21, ySize + 1, 2);
                        copyPlane(planes[2], imageWidth, imageHeight, nv21, ySize, 2);
                    }
                    return ByteBuffer.wrap(nv21);

                case -1:

                    Bitmap rgbBitmap = image.bitmap;
                    Preconditions.checkNotNull(rgbBitmap);
                    if (rgbBitmap.getConfig() == Bitmap.Config.HARDWARE) {
                        // getPixels cannot read HARDWARE bitmaps, so an ARGB_8888 copy is read
                        // instead.
                        rgbBitmap = rgbBitmap.copy(Bitmap.Config.ARGB_8888, rgbBitmap.isMutable());
                    }
                    int width = rgbBitmap.getWidth();
                    int height = rgbBitmap.getHeight();
                    int bitmapWidth = width * height;
                    int[] channels = new int[bitmapWidth];
                    rgbBitmap.getPixels(channels, 0, width, 0, 0, width, height);
                    // NV21 layout: Y plane followed by interleaved V and U bytes
                    ByteBuffer yuvBuffer = ByteBuffer.allocateDirect(
                            bitmapWidth + 2 * (int) Math.ceil(height / 2.0) * (int) Math.ceil(width / 2.0));
                    // For a 5x3 bitmap the buffer holds 15 Y bytes plus 2 * 2 * 3 = 12 chroma
                    // bytes. Absolute puts leave its position at 0 for the caller.
                    int yIndex = 0;
                    int uvIndex = bitmapWidth;
                    int i = 0;
                    for (int y = 0; y < height; ++y) {
                        for (int x = 0; x < width; ++x) {
                            int R = (channels[i] & 0xff0000) >> 16;
                            int G = (channels[i] & 0xff00) >> 8;
                            int B = (channels[i] & 0xff) >> 0;
                            // RGBtoYUV
                            int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                            int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                            int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                            // Only values above 255 are clamped; with these coefficients Y starts
                            // at 16 for black.
                            yuvBuffer.put(yIndex++, (byte) Math.min(255, Y));
                            // Even rows start at an even i, so this samples even columns of even
                            // rows. A 5x3 bitmap gives rows 0 and 2 with columns 0, 2 and 4, so
                            // six VU pairs.
                            if (y % 2 == 0 && i % 2 == 0) {
                                yuvBuffer.put(uvIndex++, (byte) Math.min(255, V));
                                yuvBuffer.put(uvIndex++, (byte) Math.min(255, U));
                            }
                            i++;
                        }
                    }
                    return yuvBuffer;
                default:
                    throw new MessageException("Unsupported image format", 13);

            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static final void copyPlane(Image.Plane plane, int imageWidth, int imageHeight, byte[] yuv, int offset, int pixelStrideNV21) {
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();
        int buffer_size = buffer.limit();
        // Ceiling division counts a short last row as a row: a limit of 153599 with row stride 640
        // gives 240 rows.
        int videoRowSize = ((buffer_size + plane.getRowStride()) - 1) / plane.getRowStride();
        if (videoRowSize != 0) {
            // Samples per row scale with the plane's row count: 480 image rows over 240 plane rows
            // turn a width of 640 into 320. A plane with more rows than the image divides by zero.
            int videoWidth = imageWidth / (imageHeight / videoRowSize);
            int bufferOffset = 0;
            for (int x = 0; x < videoRowSize; x++) {
                int rowOffset = bufferOffset;

                for (int y = 0; y < videoWidth; y++) {
                    byte value = buffer.get(rowOffset);
                    // Reads step by the plane's pixel stride, while writes step by
                    // pixelStrideNV21.
                    rowOffset += plane.getPixelStride();
                    yuv[offset] = value;
                    offset += pixelStrideNV21;
                }

                bufferOffset += plane.getRowStride();
            }
        }

    }

    // Rethrows any throwable without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown; the RuntimeException
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
