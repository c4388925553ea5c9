/*
 * Encodes an optional list of ConversationId values as a tag byte (0 for null, 1 for present) and,
 * when present, the list as FfiConverterSequenceTypeConversationId lays it out, so read, write and
 * allocationSize must share this layout.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalSequenceTypeConversationId : FfiConverterRustBuffer<List<ConversationId>?> {
    override fun read(buf: ByteBuffer): List<ConversationId>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeConversationId.read(buf)
    }

    override fun allocationSize(value: List<ConversationId>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra 1 counts the tag byte written before the list.
            return 1UL + FfiConverterSequenceTypeConversationId.allocationSize(value)
        }
    }

    override fun write(value: List<ConversationId>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeConversationId.write(value, buf)
        }
    }
}
