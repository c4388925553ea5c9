/*
 * Serializes LocalConversation field by field: id, optional remote id, subject, message count and
 * unread count. The rid goes through FfiConverterOptionalTypeConversationId, and every other field
 * uses the shared primitive converters. read, write and allocationSize list the fields in one
 * order, and that order defines the wire layout.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer
import uniffi.proton_api_mail.FfiConverterOptionalTypeConversationId

public object FfiConverterTypeLocalConversation: FfiConverterRustBuffer<LocalConversation> {
    override fun read(buf: ByteBuffer): LocalConversation {
        return LocalConversation(
            FfiConverterULong.read(buf),
            FfiConverterOptionalTypeConversationId.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The sum of the five fields: with subject "Hi", this is 8 + the rid's size + (4+2) + 8 + 8.
     */
    override fun allocationSize(value: LocalConversation) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterOptionalTypeConversationId.allocationSize(value.`rid`) +
            FfiConverterString.allocationSize(value.`subject`) +
            FfiConverterULong.allocationSize(value.`numMessages`) +
            FfiConverterULong.allocationSize(value.`numUnread`)
    )

    override fun write(value: LocalConversation, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        // rid is nullable, so its encoding comes from the optional converter.
        FfiConverterOptionalTypeConversationId.write(value.`rid`, buf)
        FfiConverterString.write(value.`subject`, buf)
        FfiConverterULong.write(value.`numMessages`, buf)
        FfiConverterULong.write(value.`numUnread`, buf)
    }
}
