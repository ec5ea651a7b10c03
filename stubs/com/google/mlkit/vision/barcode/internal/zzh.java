package com.google.mlkit.vision.barcode.internal;

import barcode.BarcodeOptions;

import com.google.android.gms.tasks.CancellationTokenSource;

import common.EventLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import scanner.BarcodeDetector;

/**
 * Stand-in for ML Kit's barcode scanner (barcode-scanning, not served): the state the app's
 * analyser reads to hand a frame over. d is set once the scanner is closed, e_2 is its detector,
 * f cancels the detections still pending, g is the executor they run on.
 */
public class zzh {
    public final AtomicBoolean d = new AtomicBoolean();
    public final BarcodeDetector e_2;
    public final CancellationTokenSource f = new CancellationTokenSource();
    public final Executor g;

    public zzh(BarcodeOptions options, BarcodeDetector detector, Executor executor, EventLogger logger) {
        this.e_2 = detector;
        this.g = executor;
    }
}
