/*
 * Serializes a MessageMetadataFilter to and from a ByteBuffer one field at a time, with one
 * converter per field: two unsigned page values followed by twenty-two optional values. read
 * rebuilds the filter by reading fields in a fixed order, allocationSize adds up each field's
 * encoded size, and write puts the fields out in that same order. The three methods share no state
 * and only agree on the field order. Adding, removing or reordering a field means changing all
 * three methods and the constructor call together.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

/**
 * Stateless singleton, so callers need no setup before using it.
 */
public object FfiConverterTypeMessageMetadataFilter : FfiConverterRustBuffer<MessageMetadataFilter> {
    override fun read(buf: ByteBuffer): MessageMetadataFilter {
        // The arguments are positional, so these reads must follow both the constructor's
        // parameter order and the order write uses. Swapping the to and cc reads would silently
        // put each list in the other's field, because both use the same converter. Each read also
        // advances buf, so one misplaced read shifts every field after it.
        return MessageMetadataFilter(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalSequenceTypeLabelId.read(buf),
            FfiConverterOptionalTypeMessageMetadataSortMode.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalTypeMessageId.read(buf),
            FfiConverterOptionalTypeMessageId.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalSequenceString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalBoolean.read(buf),
            FfiConverterOptionalTypeConversationId.read(buf),
            FfiConverterOptionalTypeAddressId.read(buf),
            FfiConverterOptionalTypeExternalId.read(buf),
            FfiConverterOptionalSequenceTypeMessageId.read(buf),
            FfiConverterOptionalBoolean.read(buf),
        )
    }

    /**
     * Adds the per-field sizes in write's order. For a filter with only page and pageSize set, the
     * total is two unsigned-long sizes plus whatever each optional converter reports for an absent
     * value. The sum has to agree with the bytes write produces for the same value.
     */
    override fun allocationSize(value: MessageMetadataFilter) = (
            FfiConverterULong.allocationSize(value.page) +
                    FfiConverterULong.allocationSize(value.pageSize) +
                    FfiConverterOptionalULong.allocationSize(value.limit) +
                    FfiConverterOptionalSequenceTypeLabelId.allocationSize(value.labelId) +
                    FfiConverterOptionalTypeMessageMetadataSortMode.allocationSize(value.sort) +
                    FfiConverterOptionalBoolean.allocationSize(value.desc) +
                    FfiConverterOptionalULong.allocationSize(value.begin) +
                    FfiConverterOptionalULong.allocationSize(value.end) +
                    FfiConverterOptionalTypeMessageId.allocationSize(value.beginId) +
                    FfiConverterOptionalTypeMessageId.allocationSize(value.endId) +
                    FfiConverterOptionalString.allocationSize(value.keyword) +
                    FfiConverterOptionalSequenceString.allocationSize(value.recipients) +
                    FfiConverterOptionalSequenceString.allocationSize(value.to) +
                    FfiConverterOptionalSequenceString.allocationSize(value.cc) +
                    FfiConverterOptionalSequenceString.allocationSize(value.bcc) +
                    FfiConverterOptionalString.allocationSize(value.from) +
                    FfiConverterOptionalString.allocationSize(value.subject) +
                    FfiConverterOptionalBoolean.allocationSize(value.attachments) +
                    FfiConverterOptionalBoolean.allocationSize(value.unread) +
                    FfiConverterOptionalTypeConversationId.allocationSize(value.conversationId) +
                    FfiConverterOptionalTypeAddressId.allocationSize(value.addressId) +
                    FfiConverterOptionalTypeExternalId.allocationSize(value.externalId) +
                    FfiConverterOptionalSequenceTypeMessageId.allocationSize(value.ids) +
                    FfiConverterOptionalBoolean.allocationSize(value.autoWildcard)
            )

    override fun write(value: MessageMetadataFilter, buf: ByteBuffer) {
        // page and pageSize have no optional wrapper, so they are present in every encoded filter.
        FfiConverterULong.write(value.page, buf)
        FfiConverterULong.write(value.pageSize, buf)
        FfiConverterOptionalULong.write(value.limit, buf)
        FfiConverterOptionalSequenceTypeLabelId.write(value.labelId, buf)
        FfiConverterOptionalTypeMessageMetadataSortMode.write(value.sort, buf)
        FfiConverterOptionalBoolean.write(value.desc, buf)
        FfiConverterOptionalULong.write(value.begin, buf)
        FfiConverterOptionalULong.write(value.end, buf)
        FfiConverterOptionalTypeMessageId.write(value.beginId, buf)
        FfiConverterOptionalTypeMessageId.write(value.endId, buf)
        FfiConverterOptionalString.write(value.keyword, buf)
        FfiConverterOptionalSequenceString.write(value.recipients, buf)
        FfiConverterOptionalSequenceString.write(value.to, buf)
        FfiConverterOptionalSequenceString.write(value.cc, buf)
        FfiConverterOptionalSequenceString.write(value.bcc, buf)
        FfiConverterOptionalString.write(value.from, buf)
        FfiConverterOptionalString.write(value.subject, buf)
        FfiConverterOptionalBoolean.write(value.attachments, buf)
        FfiConverterOptionalBoolean.write(value.unread, buf)
        FfiConverterOptionalTypeConversationId.write(value.conversationId, buf)
        FfiConverterOptionalTypeAddressId.write(value.addressId, buf)
        FfiConverterOptionalTypeExternalId.write(value.externalId, buf)
        FfiConverterOptionalSequenceTypeMessageId.write(value.ids, buf)
        // autoWildcard comes last here and in read and allocationSize, so any field added after it
        // must also come after it in those two methods.
        FfiConverterOptionalBoolean.write(value.autoWildcard, buf)
    }
}
