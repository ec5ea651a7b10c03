/*
 * Holds one role-specific object in value and implements many unrelated interfaces on top of it,
 * with kind, fixed at construction, deciding which role the holder plays. Each method casts value
 * to the type its role expects, so calling a method that belongs to another role fails with a
 * ClassCastException. Some roles hold external objects (a barcode, a dialog, a result screen, a
 * key-ring processor) and only forward to them. Others keep working state: a byte buffer, a
 * suspend block, or a field builder that is filled by mergeFrom and then sealed once by build. get
 * and buildComponent create further holders of kinds 19 and 23 and use them as providers.
 */
package app.holder

import a4.s_2
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import apdu2.ApduChannel
import app.check.ResponseChecks
import app.crypto2.CipherParams
import app.crypto2.SecureSession
import app.keyring.KeyRingProcessor
import app.request.ApduCommand
import app.response.ApduResponse
import app.result.ProcessResult
import app.lorlemex.support.hb
import app.lorlemex.support.x0_2
import com.daldavex.lorlemex.activities.ProxySyncResultActivity
import com.daldavex.lorlemex.ui.fragment.ProxyResultSimple
import com.daldavex.lorlemex.ui.fragment.dialogs.component.RemoveComponentDialog
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangeOldPinDialog
import com.google.android.gms.common.moduleinstall.internal.ApiFeatureRequest
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.protobuf.f2_2
import com.google.protobuf.m3_2
import j3.p_2
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import pin.PinStrengthListener
import q1.m_2
import ui.listener.MaintenanceTasksCallback

/** Multi-purpose holder: [kind] selects the role, [value] carries that role's state. */
class TaggedHolder(val kind: Int, var value: Any?) :
    PinStrengthListener,
    ApduChannel,
    j3.f<Void>,
    k5.a_2,
    i2.i_2<o2.g_2, j3.i_2<Void>>,
    MaintenanceTasksCallback,
    s1.b<Any>,
    s8.f<Any?> {

    /**
     * Chooses the default value by kind: kind 10 takes j6.a_2.e, kind 14 gets a zeroed 1462-byte
     * buffer for load, and every other kind gets a new p_2.
     */
    constructor(kind: Int) : this(
        kind,
        when (kind) {
            10 -> j6.a_2.e
            14 -> ByteArray(1462)
            else -> p_2<Any?>()
        }
    )

    constructor(kind: Int, flag: Boolean) : this(kind, null)

    constructor(client: o2.f, request: ApiFeatureRequest) : this(15, request)

    /**
     * All entries are written under the same key, BindingKey::class.java. The map therefore ends
     * up empty for an empty set, and otherwise holds one entry: the instance of the last binding
     * in the set's iteration order.
     */
    constructor(set: Set<ClassBinding>) : this(0, HashMap<Any?, Any?>()) {
        for (binding in set) {
            val map = value as HashMap<Any?, Any?>
            map[BindingKey::class.java] = binding.instance
        }
    }

    constructor(config: a6.a_2, bundle: x0_2, session: SecureSession, params: CipherParams) :
        this(7, KeyRingProcessor(config, bundle, session, params))

    /**
     * The marker file sits in the no-backup directory, which Android leaves out of backups. If the
     * preferences come back from a restore without the marker, they are wiped the first time the
     * marker is created.
     */
    constructor(context: Context) : this(25, context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)) {
        val sharedPreferences = value as SharedPreferences
        val noBackupFilesDir = ContextCompat.getNoBackupFilesDir(context)
        val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // A fresh marker file means the stored preferences are stale and get wiped
                if (file.createNewFile()) {
                    // Both the emptiness check and the clear lock on this holder, so they never
                    // interleave with each other.
                    val empty = synchronized(this) {
                        sharedPreferences.all.isEmpty()
                    }
                    if (!empty) {
                        synchronized(this) {
                            // commit writes synchronously, so the wipe has finished before the
                            // constructor returns.
                            sharedPreferences.edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // If the marker cannot be created, the error is swallowed and the preferences stay
                // as they are.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    e.message
                }
            }
        }
    }

    constructor(block: suspend (r8.p_2<Any?>) -> Unit) : this(20, block)

    override fun onReset() {}

    /**
     * Fills the Parcel in a fixed order: the callbacks that wrap taskCompletionSource, then the
     * request, then a null binder. It then passes the Parcel to service.f with 2. The receiving
     * side reads fields in the order they were written, so this order must be kept.
     */
    override fun accept(client: o2.g_2, taskCompletionSource: j3.i_2<Void>) {
        val callbacks = o2.e(taskCompletionSource, 1)
        val service: a3.a_2 = client.o() as o2.d
        val request = value as ApiFeatureRequest
        val data = service.e()
        y2.a_2.d(data, callbacks)
        y2.a_2.c(data, request)
        data.writeStrongBinder(null)
        service.f(data, 2)
    }

    /**
     * Fails with a ClassCastException unless the result's listener is a ProxySyncResultActivity.
     */
    override fun onPrimaryAction() {
        val pr = value as ProxyResultSimple
        (pr.listener as ProxySyncResultActivity).handlePrimaryAction()
    }

    override fun onSecondaryAction() {}

    /**
     * Valid only for the kind 7 holder, whose value is a KeyRingProcessor.
     */
    override fun close() {
        val kr = value as KeyRingProcessor
        kr.callback.stop()
    }

    override suspend fun collect(collector: s8.g_2<Any?>) {
        // Builds the block from the collector and this holder, then hands it to hb.a with a u8.r_2
        // built around the caller's continuation. Whatever the lambda returns decides whether
        // collect suspends or returns at once.
        val block = t8.b(collector, this, null)
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            val scope = u8.r_2(continuation, continuation.context)
            hb.a(scope, scope, block)
        }
    }

    override fun setBleEnabled(bleEnabled: Boolean) {
        val pr = value as ProxyResultSimple
        (pr.listener as ProxySyncResultActivity).handleBleEnabled(bleEnabled)
    }

    override fun isActive(): Boolean {
        return true
    }

    /**
     * Computes the bounding box of the corner points. For example, the points (2,5), (8,1) and
     * (4,9) give Rect(2, 1, 8, 9). Null points give null, and an empty array gives
     * Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE).
     */
    override fun f(): Rect? {
        val barcode = value as zzu
        if (barcode.h != null) {
            var i = 0
            var right = Int.MIN_VALUE
            var left = Int.MAX_VALUE
            var top = Int.MAX_VALUE
            var bottom = Int.MIN_VALUE
            while (true) {
                val points = barcode.h
                if (i >= points.size) {
                    return Rect(left, top, right, bottom)
                }
                val point = points[i]
                left = minOf(left, point.x)
                right = maxOf(right, point.x)
                top = minOf(top, point.y)
                bottom = maxOf(bottom, point.y)
                i++
            }
        }
        return null
    }

    override fun g(): String? {
        val barcode = value as zzu
        return barcode.e
    }

    /**
     * Kind 19 builds an s_2 from the Context held inside a z4.c_2. Every other kind reads a
     * Context from a u7.a_2 provider and returns its package name, throwing a NullPointerException
     * if that name is null.
     */
    override fun get(): Any {
        when (kind) {
            19 -> {
                val context = (value as z4.c_2).e_2 as Context
                val clock = o4.e(7)
                val uptimeClock = g5.a_2(7)
                return s_2(context, clock, 15, uptimeClock)
            }
            else -> {
                val packageName = ((value as u7.a_2<*>).get() as Context).packageName
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                return packageName
            }
        }
    }

    override fun getFormat(): Int {
        val barcode = value as zzu
        return barcode.d
    }

    override fun h(): Int {
        val barcode = value as zzu
        return barcode.g
    }

    override fun setPinEnabled(pinSecurityEnabled: Boolean) {}

    override fun setHandsFreeEnabled(handsFreeEnabled: Boolean) {}

    /** Freezes the lists of the field under construction and hands it out. */
    fun build(): m3_2 {
        // Each of the five lists is replaced by an unmodifiable view, or by an empty list where it
        // is null. Clearing value afterwards means a second build on the same holder throws
        // instead of handing out the same object again.
        val first = (value as m3_2).a
        (value as m3_2).a = if (first == null) Collections.emptyList() else Collections.unmodifiableList(first)
        val second = (value as m3_2).b
        (value as m3_2).b = if (second == null) Collections.emptyList() else Collections.unmodifiableList(second)
        val third = (value as m3_2).c
        (value as m3_2).c = if (third == null) Collections.emptyList() else Collections.unmodifiableList(third)
        val fourth = (value as m3_2).d
        (value as m3_2).d = if (fourth == null) Collections.emptyList() else Collections.unmodifiableList(fourth)
        val fifth = (value as m3_2).e
        (value as m3_2).e = if (fifth == null) Collections.emptyList() else Collections.unmodifiableList(fifth)
        val result = value as m3_2
        value = null
        return result
    }

    /**
     * Passes the strength text unchanged to the dialog's pinCallback as a PIN change.
     */
    override fun onStrengthChanged(strength: String) {
        val param = value as ChangeOldPinDialog
        param.pinCallback.onPinChanged(strength)
    }

    /**
     * Requires value to be a Context. The assignment order matters: component.e and component.g
     * are read back to build later providers, and the single storeProvider fills the store slots
     * of both uploaderParts and uploader. The kind 19 holder resolves the context through
     * contextFactory, and the kind 23 holder supplies the package name.
     */
    fun buildComponent(): q1.j_2 {
        val context = value as Context?
        if (context == null) {
            throw IllegalStateException(Context::class.java.canonicalName + " must be set")
        }
        val component = q1.j_2()
        component.d = s1.a_2.a(m_2.a)
        val contextFactory = z4.c_2(21, context)
        component.e = contextFactory
        val contextHolder = TaggedHolder(19, contextFactory)
        component.f = s1.a_2.a(a6.a_2(25, contextFactory, contextHolder))
        val contextProvider = component.e
        component.g = z4.c_2(25, contextProvider)
        val packageNameProvider = s1.a_2.a(TaggedHolder(23, contextProvider))
        val schemaProvider = component.g
        val storeProvider = s1.a_2.a(x1.i_2(schemaProvider, packageNameProvider))
        component.h = storeProvider
        val clock = o4.e(6)
        val appContext = component.e
        val scheduler = s_2(appContext, storeProvider, 19, clock)
        val executor = component.d
        val backendRegistry = component.f
        val uploaderParts = x0_2()
        uploaderParts.d_2 = executor
        uploaderParts.e = backendRegistry
        uploaderParts.f = scheduler
        uploaderParts.g = storeProvider
        uploaderParts.h = storeProvider
        val uploader = f2_2(0)
        uploader.d = appContext
        uploader.e = backendRegistry
        uploader.f = storeProvider
        uploader.g = scheduler
        uploader.h = executor
        uploader.i = storeProvider
        uploader.j = storeProvider
        val initializer = x4.s_2(executor, storeProvider, scheduler, storeProvider)
        component.i = s1.a_2.a(s_2(uploaderParts, uploader, 14, initializer))
        return component
    }

    /**
     * Runs the stored block, then requires scope.g.r() to be true. If it is not, it throws the
     * IllegalStateException that asks for awaitClose.
     */
    suspend fun collectTo(scope: r8.p_2<Any?>) {
        (value as suspend (r8.p_2<Any?>) -> Unit).invoke(scope)
        if (!(scope as r8.o_2<*>).g.r()) {
            throw IllegalStateException("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
        }
    }

    /**
     * Every response's data goes through ResponseChecks.verify before it is returned, so any
     * exception from verify reaches the caller in place of the response.
     */
    override fun transmit(command: ApduCommand): ApduResponse {
        val result: ProcessResult = (value as KeyRingProcessor).process(command)
        val response = result.payload as ApduResponse
        ResponseChecks.verify(response.data)
        return response
    }

    /**
     * Ignores the result and calls a.m() on the task completion source held in the z4.c_2.
     */
    override fun onSuccess(result: Void?) {
        ((value as z4.c_2).e_2 as j3.i_2<*>).a.m()
    }

    override fun onHelp() {
        val activity = (value as ProxyResultSimple).listener as ProxySyncResultActivity
        // Passes type 1 to the dialog when the activity does not support the lock type, and 0 when
        // it does.
        val type = if (!activity.isLockTypeSupported()) 1 else 0
        val removeComponentDialog = RemoveComponentDialog()
        val arguments = Bundle()
        arguments.putInt("type", type)
        removeComponentDialog.setArguments(arguments)
        removeComponentDialog.show(activity.supportFragmentManager, "RemoveComponentDialog")
    }

    override fun q(): Array<Point>? {
        val barcode = value as zzu
        return barcode.h
    }

    /**
     * Appends each non-empty list from other, creating the target list on demand. A target list
     * stays null if every merged list is empty, and build later turns that null into an empty
     * list. The lists in other must not be null, or isEmpty throws.
     */
    fun mergeFrom(other: m3_2) {
        if (!other.a.isEmpty()) {
            val field = value as m3_2
            if (field.a == null) {
                field.a = ArrayList()
            }
            (value as m3_2).a.addAll(other.a)
        }
        if (!other.b.isEmpty()) {
            val field = value as m3_2
            if (field.b == null) {
                field.b = ArrayList()
            }
            (value as m3_2).b.addAll(other.b)
        }
        if (!other.c.isEmpty()) {
            val field = value as m3_2
            if (field.c == null) {
                field.c = ArrayList()
            }
            (value as m3_2).c.addAll(other.c)
        }
        if (!other.d.isEmpty()) {
            val field = value as m3_2
            if (field.d == null) {
                field.d = ArrayList()
            }
            (value as m3_2).d.addAll(other.d)
        }
        if (!other.e.isEmpty()) {
            val field = value as m3_2
            if (field.e == null) {
                field.e = ArrayList()
            }
            (value as m3_2).e.addAll(other.e)
        }
    }

    /** Clears the held buffer and copies [bytes] to its start. */
    fun load(bytes: ByteArray) {
        val length = bytes.size
        val buffer = value as ByteArray
        // Zeroing first keeps stale bytes from surviving a shorter load: loading 3 bytes after 10
        // leaves indices 3 to 9 at zero. Input longer than the buffer makes arraycopy throw
        // IndexOutOfBoundsException.
        Arrays.fill(buffer, 0.toByte())
        System.arraycopy(bytes, 0, buffer, 0, length)
    }

    fun describe(): String {
        val props = ArrayList<String>(4)
        // The output is fixed and does not depend on value, for example
        // "TaggedHolder[capacity=-2]".
        props.add("capacity=-2")
        return javaClass.simpleName + "[" + props.joinToString(", ") + "]"
    }

    override fun toString(): String {
        return when (kind) {
            20 -> "block[" + value + "] -> " + describe()
            // Kind 21 expects a String value; any other type throws a ClassCastException.
            21 -> "<" + (value as String) + ">"
            else -> super.toString()
        }
    }
}
