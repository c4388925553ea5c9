/*
 * Encodes a nullable MessageMetadataSortMode as one tag byte, 0 for null and 1 for present, with
 * the value's own bytes following only when present.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeMessageMetadataSortMode: FfiConverterRustBuffer<MessageMetadataSortMode?> {
    override fun read(buf: ByteBuffer): MessageMetadataSortMode? {
        // The tag byte is consumed first; any nonzero tag counts as present, while write only ever
        // emits 0 or 1.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeMessageMetadataSortMode.read(buf)
    }

    override fun allocationSize(value: MessageMetadataSortMode?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeMessageMetadataSortMode.allocationSize(value)
        }
    }

    override fun write(value: MessageMetadataSortMode?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeMessageMetadataSortMode.write(value, buf)
        }
    }
}
