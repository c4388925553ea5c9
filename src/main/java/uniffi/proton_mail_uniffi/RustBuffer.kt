package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A byte buffer owned by the native side; whoever receives one frees it.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    /**
     * Signed on the native side; create and alloc convert ULong arguments with toLong.
     */
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        /**
         * The native side allocates the buffer. A size above Long.MAX_VALUE wraps to a negative
         * Long.
         */
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rustbuffer_alloc(size.toLong(), status)
        }

        /**
         * Only sets the three fields. It allocates nothing and copies nothing, and the new struct
         * points at the same data.
         */
        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            val buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rustbuffer_free(buf, status)
        }
    }

    /**
     * Returns null when data is null. Otherwise it is a view of the first len bytes, read
     * big-endian.
     */
    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.order(ByteOrder.BIG_ENDIAN)
}

/**
 * Filled in by the native side: code 0 is success, 1 an error serialized in error_buf, 2 an
 * unexpected failure whose message is in error_buf.
 */
@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus : Structure() {
    /**
     * Starts as success, so a call that leaves the status untouched counts as succeeded.
     */
    @JvmField var code: Byte = UNIFFI_CALL_SUCCESS
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    companion object {
        const val UNIFFI_CALL_SUCCESS: Byte = 0
        const val UNIFFI_CALL_ERROR: Byte = 1
    }
}

/**
 * Turns the serialized error of a failed call into the method's exception type.
 */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

/**
 * Calls the native function with a fresh status and throws what the status reports.
 */
internal inline fun <U, E : Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    val status = UniffiRustCallStatus()
    val returnValue = callback(status)
    // For codes other than 0 and 1, the message is taken from error_buf when it is non-empty;
    // otherwise the code is reported.
    when (status.code) {
        UniffiRustCallStatus.UNIFFI_CALL_SUCCESS -> return returnValue
        UniffiRustCallStatus.UNIFFI_CALL_ERROR -> throw errorHandler.lift(status.error_buf)
        else -> throw RuntimeException(
            if (status.error_buf.len > 0) FfiConverterString.lift(status.error_buf) else "native call failed with code ${status.code}"
        )
    }
}

/**
 * For calls that declare no error: an error status is unexpected there.
 */
internal object UniffiNullRustCallStatusErrorHandler : UniffiRustCallStatusErrorHandler<RuntimeException> {
    override fun lift(error_buf: RustBuffer.ByValue): RuntimeException {
        // Freed here because the returned exception does not keep the buffer.
        RustBuffer.free(error_buf)
        return RuntimeException("unexpected error from a call that declares none")
    }
}

/**
 * For calls with no declared error type; an error status becomes a RuntimeException.
 */
internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}
