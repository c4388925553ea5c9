/*
 * Serializes a ConversationFilter to and from a byte buffer as a fixed sequence of twenty fields,
 * handing each field to its own converter. write emits the fields in one order and read consumes
 * them in that same order, so the two must change together; a field added, removed or reordered in
 * only one of them shifts every later value. allocationSize sums the same per-field sizes, so a
 * caller can size the buffer before write. The first eighteen fields go through optional
 * converters, while the last two, page and pageSize, do not.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

public object FfiConverterTypeConversationFilter: FfiConverterRustBuffer<ConversationFilter> {
    override fun read(buf: ByteBuffer): ConversationFilter {
        // The arguments are positional, so their order must match both ConversationFilter's
        // constructor parameters and the write order. Adjacent reads of the same type, such as the
        // paired conversation-id or ULong reads, would silently swap values if misordered.
        return ConversationFilter(
            FfiConverterOptionalSequenceTypeConversationId.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalTypeAddressId.read(buf),
            FfiConverterOptionalTypeLabelId.read(buf),
            FfiConverterOptionalTypeExternalId.read(buf),
            FfiConverterOptionalTypeConversationId.read(buf),
            FfiConverterOptionalTypeConversationId.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalTypeMessageMetadataSortMode.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * This stays field-for-field in step with write, so the sum equals the bytes write emits.
     */
    override fun allocationSize(value: ConversationFilter): ULong = (
            FfiConverterOptionalSequenceTypeConversationId.allocationSize(value.ids)
            + FfiConverterOptionalString.allocationSize(value.subject)
            + FfiConverterOptionalString.allocationSize(value.from)
            + FfiConverterOptionalSequenceString.allocationSize(value.recipients)
            + FfiConverterOptionalString.allocationSize(value.keyword)
            + FfiConverterOptionalTypeAddressId.allocationSize(value.addressId)
            + FfiConverterOptionalTypeLabelId.allocationSize(value.labelId)
            + FfiConverterOptionalTypeExternalId.allocationSize(value.externalId)
            + FfiConverterOptionalTypeConversationId.allocationSize(value.endId)
            + FfiConverterOptionalTypeConversationId.allocationSize(value.beginId)
            + FfiConverterOptionalULong.allocationSize(value.begin)
            + FfiConverterOptionalULong.allocationSize(value.end)
            + FfiConverterOptionalBoolean.allocationSize(value.desc)
            + FfiConverterOptionalBoolean.allocationSize(value.attachments)
            + FfiConverterOptionalBoolean.allocationSize(value.unread)
            + FfiConverterOptionalTypeMessageMetadataSortMode.allocationSize(value.sort)
            + FfiConverterOptionalULong.allocationSize(value.limit)
            + FfiConverterOptionalBoolean.allocationSize(value.autoWildcard)
            + FfiConverterULong.allocationSize(value.page)
            + FfiConverterULong.allocationSize(value.pageSize)
    )

    override fun write(value: ConversationFilter, buf: ByteBuffer) {
            FfiConverterOptionalSequenceTypeConversationId.write(value.ids, buf)
            FfiConverterOptionalString.write(value.subject, buf)
            FfiConverterOptionalString.write(value.from, buf)
            FfiConverterOptionalSequenceString.write(value.recipients, buf)
            FfiConverterOptionalString.write(value.keyword, buf)
            FfiConverterOptionalTypeAddressId.write(value.addressId, buf)
            FfiConverterOptionalTypeLabelId.write(value.labelId, buf)
            FfiConverterOptionalTypeExternalId.write(value.externalId, buf)
            // endId precedes beginId, and begin precedes end just below; read follows the same
            // order, so neither pair may be reordered here alone.
            FfiConverterOptionalTypeConversationId.write(value.endId, buf)
            FfiConverterOptionalTypeConversationId.write(value.beginId, buf)
            FfiConverterOptionalULong.write(value.begin, buf)
            FfiConverterOptionalULong.write(value.end, buf)
            FfiConverterOptionalBoolean.write(value.desc, buf)
            FfiConverterOptionalBoolean.write(value.attachments, buf)
            FfiConverterOptionalBoolean.write(value.unread, buf)
            FfiConverterOptionalTypeMessageMetadataSortMode.write(value.sort, buf)
            FfiConverterOptionalULong.write(value.limit, buf)
            FfiConverterOptionalBoolean.write(value.autoWildcard, buf)
            // Unlike the fields above, these go through the plain ULong converter rather than an
            // optional one, so read expects them unconditionally.
            FfiConverterULong.write(value.page, buf)
            FfiConverterULong.write(value.pageSize, buf)
    }
}
