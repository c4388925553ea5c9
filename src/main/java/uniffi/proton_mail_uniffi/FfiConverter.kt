/*
 * Defines the converter contract and the primitive converters the compound ones build on. ULong,
 * UInt and Boolean pass as plain JNA integers or bytes and are written at fixed widths of 8, 4 and
 * 1 bytes. Strings and byte arrays are written inside buffers with a 4-byte count prefix.
 * Buffer-based lowering first calls allocationSize to size the native buffer and then calls write,
 * so the two must agree for every value.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Moves a Kotlin type across the boundary: lift and lower for arguments and results, read and
 * write for fields inside a buffer (big-endian), allocationSize for the bytes write emits.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    /**
     * Must be at least the number of bytes write emits, because lower sizes the native buffer from
     * it.
     */
    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}

/**
 * A converter whose values travel serialized in a RustBuffer; lift frees the buffer it reads.
 */
public interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        try {
            // The !! throws NullPointerException when the buffer has no data; the finally frees it
            // anyway.
            return read(value.asByteBuffer()!!)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun lower(value: KotlinType): RustBuffer.ByValue {
        val rbuf = RustBuffer.alloc(allocationSize(value))
        val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
        write(value, bbuf)
        // len is set from the write position, meaning the count of bytes actually written.
        rbuf.len = bbuf.position().toLong()
        return rbuf
    }
}

/**
 * Lifted and lowered as the bare UTF-8 bytes; inside a buffer, an Int byte count comes first.
 */
public object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            // The bytes are copied into a heap array before the finally frees the native memory,
            // so the String never refers to freed memory.
            val byteArr = ByteArray(value.len.toInt())
            value.asByteBuffer()!!.get(byteArr)
            return byteArr.toString(Charsets.UTF_8)
        } finally {
            RustBuffer.free(value)
        }
    }

    override fun read(buf: ByteBuffer): String {
        // A negative count makes ByteArray throw NegativeArraySizeException, and a count larger
        // than what remains makes get throw BufferUnderflowException.
        val byteArr = ByteArray(buf.getInt())
        buf.get(byteArr)
        return byteArr.toString(Charsets.UTF_8)
    }

    override fun lower(value: String): RustBuffer.ByValue {
        val byteArr = value.toByteArray(Charsets.UTF_8)
        val rbuf = RustBuffer.alloc(byteArr.size.toULong())
        rbuf.asByteBuffer()!!.put(byteArr)
        return rbuf
    }

    /**
     * Counts UTF-8 bytes, not chars: "héllo" is 5 chars but 6 bytes, so it needs 10 bytes in all.
     */
    override fun allocationSize(value: String): ULong = 4UL + value.toByteArray(Charsets.UTF_8).size.toULong()

    override fun write(value: String, buf: ByteBuffer) {
        val byteArr = value.toByteArray(Charsets.UTF_8)
        // The prefix is the byte length, which is exactly what read passes to ByteArray.
        buf.putInt(byteArr.size)
        buf.put(byteArr)
    }
}

/**
 * Uses the same layout as a string inside a buffer, but its lift and lower come from
 * FfiConverterRustBuffer, so a lowered array also carries the 4-byte count, unlike a lowered
 * String.
 */
public object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        val byteArr = ByteArray(buf.getInt())
        buf.get(byteArr)
        return byteArr
    }

    override fun allocationSize(value: ByteArray): ULong = 4UL + value.size.toULong()

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

public object FfiConverterULong : FfiConverter<ULong, Long> {
    /**
     * Reinterprets the bits with no range check: Long -1 lifts to ULong.MAX_VALUE, and lower maps
     * it back.
     */
    override fun lift(value: Long): ULong = value.toULong()

    override fun lower(value: ULong): Long = value.toLong()

    override fun read(buf: ByteBuffer): ULong = lift(buf.getLong())

    /**
     * Always 8 bytes, whatever the value.
     */
    override fun allocationSize(value: ULong) = 8UL

    override fun write(value: ULong, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}

public object FfiConverterUInt : FfiConverter<UInt, Int> {
    /**
     * Uses the same bit reinterpretation at 32 bits: UInt 4294967295 lowers to Int -1.
     */
    override fun lift(value: Int): UInt = value.toUInt()

    override fun lower(value: UInt): Int = value.toInt()

    override fun read(buf: ByteBuffer): UInt = lift(buf.getInt())

    override fun allocationSize(value: UInt) = 4UL

    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(lower(value))
    }
}

public object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any nonzero byte lifts to true, while lower emits only 0 or 1.
     */
    override fun lift(value: Byte): Boolean = value.toInt() != 0

    override fun lower(value: Boolean): Byte = if (value) 1.toByte() else 0.toByte()

    override fun read(buf: ByteBuffer): Boolean = lift(buf.get())

    override fun allocationSize(value: Boolean) = 1UL

    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}
