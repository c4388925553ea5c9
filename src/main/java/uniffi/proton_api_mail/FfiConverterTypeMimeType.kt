/*
 * Maps MimeType constants to a 4-byte int of ordinal plus one and reads that tag back.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

object FfiConverterTypeMimeType: FfiConverterRustBuffer<MimeType> {
    override fun read(buf: ByteBuffer): MimeType {
        return try {
            // A tag of 2 yields the second constant, and out-of-range tags fail with a
            // RuntimeException.
            MimeType.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    override fun allocationSize(value: MimeType) = 4UL

    override fun write(value: MimeType, buf: ByteBuffer) {
        // The tag depends on declaration order, so reordering MimeType constants changes the
        // encoded values.
        buf.putInt(value.ordinal + 1)
    }
}
