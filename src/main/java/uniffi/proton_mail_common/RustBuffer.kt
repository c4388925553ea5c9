/*
 * Defines a JNA structure for native byte buffers, allocated and freed through UniffiLib calls
 * wrapped in uniffiRustCall, and a converter interface that serializes Kotlin values into such
 * buffers. lower allocates allocationSize bytes, writes into them and records the length written.
 * lift reads a returned buffer and frees it in every case, so a lifted buffer must not be used
 * again.
 */
package uniffi.proton_mail_common

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder
import uniffi.proton_mail_uniffi.UniffiLib
import uniffi.proton_mail_uniffi.uniffiRustCall

/**
 * This package's own buffer type, laid out as uniffi.proton_mail_uniffi.RustBuffer; a nested
 * class cannot be reached through a typealias, so the two stay apart.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    /**
     * Field order must follow FieldOrder. capacity is the allocated byte count, and len is the
     * count of bytes in use.
     */
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    /**
     * The ByValue subclass lets the struct itself, not a pointer to it, cross the boundary as an
     * argument or a result.
     */
    class ByValue : RustBuffer(), Structure.ByValue

    companion object {
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_proton_mail_common_rustbuffer_alloc(size.toLong(), status)
        }

        /**
         * Builds a by-value struct from the given parts without allocating anything; the pointer
         * is stored as given.
         */
        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            val buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_proton_mail_common_rustbuffer_free(buf, status)
        }
    }

    /**
     * Returns null when data is null. Otherwise it returns a view of the first len bytes, made
     * big-endian to match putInt and putLong in the converters.
     */
    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.order(ByteOrder.BIG_ENDIAN)
}

/**
 * As uniffi.proton_mail_uniffi.FfiConverterRustBuffer, over this package's RustBuffer.
 */
public interface FfiConverterRustBuffer<KotlinType> : uniffi.proton_mail_uniffi.FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        try {
            // The !! throws when there is no data pointer, and the finally still frees the buffer.
            return read(value.asByteBuffer()!!)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        // The view spans the whole capacity, so write can fill the full allocationSize it was
        // sized by.
        val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
        write(value, bbuf)
        // len becomes the number of bytes write actually produced, which can be fewer than
        // capacity.
        rbuf.len = bbuf.position().toLong()
        return rbuf
    }
}
