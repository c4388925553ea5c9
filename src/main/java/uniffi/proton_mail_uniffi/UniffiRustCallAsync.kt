package uniffi.proton_mail_uniffi

import com.sun.jna.Callback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Keeps Kotlin objects that the native side refers to by a Long handle.
 */
internal class UniffiHandleMap<T : Any> {
    private val map = ConcurrentHashMap<Long, T>()
    /**
     * incrementAndGet from 0 means the first handle is 1, so 0 is never issued.
     */
    private val counter = AtomicLong(0)

    fun insert(obj: T): Long {
        val handle = counter.incrementAndGet()
        map.put(handle, obj)
        return handle
    }

    /**
     * An unknown or already removed handle throws instead of returning null.
     */
    fun get(handle: Long): T = map.get(handle) ?: throw IllegalStateException("no object for handle $handle")

    fun remove(handle: Long): T = map.remove(handle) ?: throw IllegalStateException("no object for handle $handle")
}

/**
 * Any other poll result, such as 1, means the future must be polled again.
 */
internal const val UNIFFI_RUST_FUTURE_POLL_READY: Byte = 0

/**
 * Called by the native side when a polled future is ready (0) or should be polled again (1).
 */
internal interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(data: Long, pollResult: Byte)
}

internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()

internal object UniffiRustFutureContinuationCallbackImpl : UniffiRustFutureContinuationCallback {
    override fun callback(data: Long, pollResult: Byte) {
        // Uses remove, not get, so each continuation is resumed once; a second callback for the
        // same handle throws.
        uniffiContinuationHandleMap.remove(data).resume(pollResult)
    }
}

/**
 * Polls the native future until it is ready, then completes, lifts and frees it.
 */
internal suspend fun <T, F, E : Exception> uniffiRustCallAsync(
    rustFuture: Long,
    pollFunc: (Long, UniffiRustFutureContinuationCallback, Long) -> Unit,
    completeFunc: (Long, UniffiRustCallStatus) -> F,
    freeFunc: (Long) -> Unit,
    liftFunc: (F) -> T,
    errorHandler: UniffiRustCallStatusErrorHandler<E>,
): T {
    try {
        do {
            // A fresh handle is taken for each poll, and the callback removes it again.
            val pollResult = suspendCancellableCoroutine<Byte> { continuation ->
                pollFunc(rustFuture, UniffiRustFutureContinuationCallbackImpl, uniffiContinuationHandleMap.insert(continuation))
            }
        } while (pollResult != UNIFFI_RUST_FUTURE_POLL_READY)
        // Complete runs only after a ready result, and its status is checked before the value is
        // lifted.
        return liftFunc(uniffiRustCallWithError(errorHandler) { status -> completeFunc(rustFuture, status) })
    } finally {
        // Runs on success, error and cancellation alike; the future handle is not used after it.
        freeFunc(rustFuture)
    }
}
