/*
 * Converts MessageMetadataSortMode to a 4-byte int tag holding its ordinal plus one, and back.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

object FfiConverterTypeMessageMetadataSortMode: FfiConverterRustBuffer<MessageMetadataSortMode> {
    override fun read(buf: ByteBuffer): MessageMetadataSortMode {
        return try {
            // Tags are 1-based, so a tag of 1 selects values()[0]. A tag of 0, or one above the
            // constant count, indexes out of range and is rethrown as a RuntimeException.
            MessageMetadataSortMode.values()[buf.getInt() - 1]
        } catch (e: IndexOutOfBoundsException) {
            throw RuntimeException("invalid enum value, something is very wrong!!", e)
        }
    }

    /**
     * Matches the four bytes putInt writes.
     */
    override fun allocationSize(value: MessageMetadataSortMode) = 4UL

    override fun write(value: MessageMetadataSortMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
