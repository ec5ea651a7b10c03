/*
 * A single callback object is reused for three unrelated jobs, and the method the framework calls
 * decides how target and payload are read. As a camera analyzer it turns a JPEG or YUV frame into
 * an input image, logs image metrics at most every 30 seconds, and submits the image to a detector
 * whose results come back on the main thread. As an opening listener it wraps a lock-opening
 * outcome in a session message, broadcasts it locally and may start a follow-up service launch. As
 * a popup menu listener it starts a proxy sync or a permanent opening for the chosen key.
 */
package app.dispatch;

import builder.MessageBuilder;

import app.lorlemex.support.Preconditions;
import common.VersionLookup;

import app.lorlemex.db.LorleMexDatabaseHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.camera.camera2.internal.compat.workaround.c_2;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.b;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import factory.ComponentFactory;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.activities.ScannerActivity;
import com.daldavex.lorlemex.service.ServiceLorlemex;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.google.mlkit.vision.barcode.internal.zzh;
import com.google.protobuf.f2_2;

import crypto.CryptoConfig;

import detection.DetectorRunnable;

import app.device.ExecutorHolder;

import error.MessageException;

import app.ble.BitFlags;

import message.SessionMessage;

import metrics.EventBuilder;
import metrics.EventType;
import metrics.ImageFormat;
import metrics.ImageMetadata;
import metrics.ImageSource;
import metrics.MetricsHolder;
import metrics.MetricsRegistry;
import metrics.MetricsUploadTask;

import app.lorlemex.model.AuthKeyItemDisplayData;

import app.cylinder.OpeningListener;
import app.cylinder.OpeningState;
import app.cylinder.OpeningStatus;

import reader.ReaderType;

import results.ComponentCallback;

import app.lorlemex.support.ServiceLauncher;

import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import vision.InputImageHolder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Each callback casts target and payload to the types it expects, so an instance built for one
 * role throws ClassCastException if it is registered for another.
 */
public final class TaskDispatcher implements ImageAnalysis.Analyzer, PopupMenu.OnMenuItemClickListener, OpeningListener {
  public final int kind;
  public final Object target;
  public final Object payload;

  public TaskDispatcher(int kind, Object target, Object payload) {
    this.kind = kind;
    this.target = target;
    this.payload = payload;
  }

  @Override // ImageAnalysis.Analyzer
  public final void analyze(ImageProxy imageProxy) {
    ScannerActivity scannerActivity = (ScannerActivity) this.target;
    zzh detector = (zzh) this.payload;
    int unset = ScannerActivity.UNSET;
    Image image = imageProxy.getImage();
    Objects.requireNonNull(image);
    int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
    long elapsedRealtime = SystemClock.elapsedRealtime();
    InputImageHolder.checkRotation(rotationDegrees);
    // Formats 256 and 35 are the Android JPEG and YUV_420_888 constants the message names; any
    // other format fails here before any buffer is read.
    Preconditions.checkArgument("Only JPEG and YUV_420_888 are supported now", image.getFormat() == 256 || image.getFormat() == 35);
    Image.Plane[] planes = image.getPlanes();
    InputImageHolder inputImageHolder;
    int bufferSize = 0;
    if (image.getFormat() == 256) {
      bufferSize = image.getPlanes()[0].getBuffer().limit();
      Preconditions.checkArgument("Only JPEG is supported now", image.getFormat() == 256);
      Image.Plane[] jpegPlanes = image.getPlanes();
      if (jpegPlanes == null || jpegPlanes.length != 1) {
        throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
      }
      ByteBuffer buffer = jpegPlanes[0].getBuffer();
      // Rewinding makes the copy start at byte 0 even if the buffer was read before, so the
      // decoder always sees the whole JPEG.
      buffer.rewind();
      int remaining = buffer.remaining();
      byte[] bytes = new byte[remaining];
      buffer.get(bytes);
      Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, remaining);
      int width = decodeByteArray.getWidth();
      int height = decodeByteArray.getHeight();
      // With no rotation the bitmap is copied unchanged; otherwise the pixels are rotated, so a
      // 640x480 frame at 90 degrees becomes 480x640.
      if (rotationDegrees == 0) {
        decodeByteArray = Bitmap.createBitmap(decodeByteArray, 0, 0, width, height);
      } else {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        decodeByteArray = Bitmap.createBitmap(decodeByteArray, 0, 0, width, height, matrix, true);
      }
      inputImageHolder = new InputImageHolder(decodeByteArray);
    } else {
      // The YUV path leaves the pixels unrotated and passes rotationDegrees to the holder as
      // metadata instead.
      for (Image.Plane plane : planes) {
        if (plane.getBuffer() != null) {
          plane.getBuffer().rewind();
        }
      }
      inputImageHolder = new InputImageHolder(image, image.getWidth(), image.getHeight(), rotationDegrees);
      // Estimates the YUV 4:2:0 size as the Y plane plus half again for chroma, e.g. a 307200-byte
      // Y plane gives 460800.
      bufferSize = (image.getPlanes()[0].getBuffer().limit() * 3) / 2;
    }
    int format = image.getFormat();
    int height2 = image.getHeight();
    int width2 = image.getWidth();
    MetricsHolder metricsHolder;
    synchronized (MetricsRegistry.class) {
      byte setFlags = (byte) ((byte) 1 | 2);
      if (setFlags != 3) {
        StringBuilder missing = new StringBuilder();
        if ((setFlags & 1) == 0) {
          missing.append(" enableFirelog");
        }
        if ((setFlags & 2) == 0) {
          missing.append(" firelogEventType");
        }
        throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
      }
      EventBuilder eventBuilder = new EventBuilder();
      // The metrics factory is created lazily once under the class lock and shared by every later
      // frame.
      synchronized (MetricsRegistry.class) {
        if (MetricsRegistry.factory == null) {
          MetricsRegistry.factory = new ComponentFactory(2);
        }
        metricsHolder = (MetricsHolder) MetricsRegistry.factory.get(eventBuilder);
      }
    }
    // Construction time is measured from before the format checks, so it covers decoding and
    // rotation too.
    long constructionTime = SystemClock.elapsedRealtime() - elapsedRealtime;
    EventType eventType = EventType.INPUT_IMAGE_CONSTRUCTION;
    Task versionTask = metricsHolder.versionTask;
    long now = SystemClock.elapsedRealtime();
    HashMap lastLoggedTimes = metricsHolder.lastLoggedTimes;
    // Input image metrics are logged at most once every 30 seconds.
    if (lastLoggedTimes.get(eventType) == null || now - ((Long) lastLoggedTimes.get(eventType)).longValue() > TimeUnit.SECONDS.toMillis(30)) {
      // The timestamp is stored before uploading, so with a log at 10000 ms a frame at 40000 ms is
      // skipped and one at 40001 ms logs again.
      lastLoggedTimes.put(eventType, Long.valueOf(now));
      f2_2 imageInfo = new f2_2(0);
      // Unlisted formats map to UNKNOWN_FORMAT, including JPEG (256), while -1 maps to BITMAP.
      imageInfo.f = format != -1 ? format != 35 ? format != 842094169 ? format != 16 ? format != 17 ? ImageFormat.UNKNOWN_FORMAT : ImageFormat.NV21 : ImageFormat.NV16 : ImageFormat.YV12 : ImageFormat.YUV_420_888 : ImageFormat.BITMAP;
      imageInfo.e = ImageSource.ANDROID_MEDIA_IMAGE;
      // Masking with MAX_VALUE clears the sign bit, so a negative value such as -1 is logged as
      // Integer.MAX_VALUE rather than as a negative.
      imageInfo.g = bufferSize & Integer.MAX_VALUE;
      imageInfo.i = height2 & Integer.MAX_VALUE;
      imageInfo.h = width2 & Integer.MAX_VALUE;
      imageInfo.d = constructionTime & Long.MAX_VALUE;
      imageInfo.j = rotationDegrees & Integer.MAX_VALUE;
      ImageMetadata imageMetadata = new ImageMetadata(imageInfo);
      MessageBuilder messageBuilder = new MessageBuilder('\0', 3);
      messageBuilder.imageMetadata = imageMetadata;
      CryptoConfig cryptoConfig = new CryptoConfig(messageBuilder);
      // Falls back to a lookup by library name when the version task has not succeeded.
      String version = versionTask.isSuccessful() ? (String) versionTask.getResult() : VersionLookup.INSTANCE.lookup(metricsHolder.libraryName);
      // The upload runs on the shared executor, so the analyzer thread does not wait for it.
      ExecutorHolder.INSTANCE.execute(new MetricsUploadTask(metricsHolder, cryptoConfig, version));
    }
    Task detectionTask;
    // Locking the detector makes the closed check and the submission one step; a closed detector
    // or a frame under 32 pixels on either side, e.g. 31x480, yields a failed task instead of an
    // exception, so the same listeners handle it.
    synchronized (detector) {
      if (detector.d.get()) {
        detectionTask = Tasks.forException(new MessageException("This detector is already closed!", 14));
      } else if (inputImageHolder.width >= 32 && inputImageHolder.height >= 32) {
        detectionTask = detector.e_2.a(detector.g, new DetectorRunnable(detector, inputImageHolder), detector.f.getToken());
      } else {
        detectionTask = Tasks.forException(new MessageException("InputImage width and height should be at least 32!", 3));
      }
    }
    ComponentCallback componentCallback = new ComponentCallback(detector, inputImageHolder.width, inputImageHolder.height);
    Executor dispatcher = TaskExecutors.MAIN_THREAD;
    // Result mapping and all listeners run on the main thread.
    Task resultTask = detectionTask.continueWith(dispatcher, componentCallback);
    resultTask.addOnSuccessListener(dispatcher, new b(13, scannerActivity));
    resultTask.addOnFailureListener(dispatcher, new c_2(26));
    // This listener gets the ImageProxy and is added as a completion listener, so it runs after
    // success and failure alike.
    b completionListener = new b(14, imageProxy);
    resultTask.addOnCompleteListener((Executor) dispatcher, (OnCompleteListener) completionListener);
  }

  @Override // OpeningListener
  public final void onOpeningResult(OpeningStatus openingStatus, int code, int subCode, OpeningState openingState, long entryId, long extraValue) {
    ServiceLorlemex serviceLorlemex = (ServiceLorlemex) this.target;
    Intent intent = (Intent) this.payload;
    int serviceState = ServiceLorlemex.STATE;
    System.nanoTime();
    Objects.toString(openingStatus);
    Objects.toString(openingState);
    // Status defaults to 2, and OpeningStatus ordinals 0, 1, 8, 9 and 10 map to 1, so reordering
    // that enum changes the mapping.
    int status = 2;
    switch (openingStatus.ordinal()) {
      case 0:
      case 1:
      case 8:
      case 9:
      case 10:
        status = 1;
        break;
    }
    // The boolean records whether the intent that started this opening carried the SERVICE_PO_MSG
    // extra.
    SessionMessage sessionMessage = new SessionMessage(status, openingState, entryId, code, intent.hasExtra("SERVICE_PO_MSG"), extraValue);
    Intent broadcast = new Intent("ServiceLorlemex");
    broadcast.putExtra("LORLEMEX_MSG", sessionMessage);
    // The broadcast is local, so only receivers registered in this app process for the
    // ServiceLorlemex action get the message.
    LocalBroadcastManager.getInstance(serviceLorlemex.getApplicationContext()).sendBroadcast(broadcast);
    // An entryId of 0 skips the database lookup; otherwise the service launch happens only when
    // the entry has an update pending after unlock.
    if (entryId != 0 && LorleMexDatabaseHelper.getInstance(serviceLorlemex.getApplicationContext()).hasUpdateAfterUnlock(entryId)) {
      ServiceLauncher.launch(serviceLorlemex.getApplicationContext());
    }
  }

  @Override // PopupMenu.OnMenuItemClickListener
  public final boolean onMenuItemClick(MenuItem menuItem) {
    UnlockBluetoothFragment unlockBluetoothFragment = (UnlockBluetoothFragment) this.target;
    AuthKeyItemDisplayData authKeyItemDisplayData = (AuthKeyItemDisplayData) this.payload;
    int itemId = menuItem.getItemId();
    // The reader type is CYLINDER when BitFlags.matches(1, status) holds for the key, otherwise
    // WALLREADER.
    if (itemId == R.id.menu_sync) {
      ((CardDetector) unlockBluetoothFragment.bluetoothListener).startProxySync(authKeyItemDisplayData.note, authKeyItemDisplayData.getDisplayName(), BitFlags.matches(1, authKeyItemDisplayData.status) ? ReaderType.CYLINDER : ReaderType.WALLREADER);
      return true;
    }
    // Returning false for any other item leaves the click unhandled.
    if (itemId != R.id.menu_permanent_opening) {
      return false;
    }
    ((CardDetector) unlockBluetoothFragment.bluetoothListener).unlockComponent(authKeyItemDisplayData.note, true);
    return true;
  }
}
