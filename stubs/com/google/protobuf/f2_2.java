package com.google.protobuf;

import metrics.ImageFormat;
import metrics.ImageSource;

/**
 * Stand-in for an R8-merged class parked under protobuf's package; here ML Kit's record of one
 * input image (vision-common, not served): d construction ms, e source, f format, g byte size,
 * h width, i height, j rotation.
 */
public final class f2_2 {
    public long d;
    public ImageSource e;
    public ImageFormat f;
    public int g;
    public int h;
    public int i;
    public int j;

    public f2_2(int kind) {
    }
}
