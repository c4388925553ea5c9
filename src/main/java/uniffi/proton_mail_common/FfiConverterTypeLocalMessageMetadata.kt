/*
 * Converts LocalMessageMetadata to and from the byte layout held in a Rust buffer, one field after
 * another with no tags or names between them. read rebuilds the record by decoding the fields in a
 * fixed sequence. allocationSize adds up each field's encoded size so a buffer can be sized before
 * anything is written. write emits the same fields in the same sequence. All three methods must
 * list the same 25 fields, in the same order and with the same converter per field, or the data
 * decodes into the wrong fields.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer
import uniffi.proton_api_mail.FfiConverterTypeMessageAddress

object FfiConverterTypeLocalMessageMetadata: FfiConverterRustBuffer<LocalMessageMetadata> {
    override fun read(buf: ByteBuffer): LocalMessageMetadata {
        // The constructor arguments are positional, so each read must match both
        // LocalMessageMetadata's parameter order and the order used by write. Kotlin evaluates the
        // arguments left to right, which is why the buffer is consumed in exactly this sequence.
        return LocalMessageMetadata(
            FfiConverterULong.read(buf),
            FfiConverterOptionalTypeMessageId.read(buf),
            FfiConverterULong.read(buf),
            uniffi.proton_api_core.FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterTypeMessageAddress.read(buf),
            FfiConverterSequenceTypeMessageAddress.read(buf),
            FfiConverterSequenceTypeMessageAddress.read(buf),
            FfiConverterSequenceTypeMessageAddress.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeExternalId.read(buf),
            FfiConverterUInt.read(buf),
            uniffi.proton_api_mail.FfiConverterULong.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalSequenceTypeLocalAttachmentMetadata.read(buf),
            FfiConverterOptionalSequenceTypeLocalInlineLabelInfo.read(buf),
            FfiConverterTypeAvatarInformation.read(buf),
        )
    }

    /**
     * The total covers only the field payloads and adds no header of its own. Each term must use
     * the same converter that write uses for that field, or the buffer will be sized wrongly for
     * the bytes written.
     */
    override fun allocationSize(value: LocalMessageMetadata): ULong = (
            FfiConverterULong.allocationSize(value.id)
            + FfiConverterOptionalTypeMessageId.allocationSize(value.rid)
            + FfiConverterULong.allocationSize(value.conversationId)
            + uniffi.proton_api_core.FfiConverterString.allocationSize(value.addressId)
            + FfiConverterULong.allocationSize(value.order)
            + FfiConverterString.allocationSize(value.subject)
            + FfiConverterBoolean.allocationSize(value.unread)
            + FfiConverterTypeMessageAddress.allocationSize(value.sender)
            + FfiConverterSequenceTypeMessageAddress.allocationSize(value.to)
            + FfiConverterSequenceTypeMessageAddress.allocationSize(value.cc)
            + FfiConverterSequenceTypeMessageAddress.allocationSize(value.bcc)
            + FfiConverterULong.allocationSize(value.time)
            + FfiConverterULong.allocationSize(value.size)
            + FfiConverterULong.allocationSize(value.expirationTime)
            + FfiConverterULong.allocationSize(value.snoozeTime)
            + FfiConverterBoolean.allocationSize(value.isReplied)
            + FfiConverterBoolean.allocationSize(value.isRepliedAll)
            + FfiConverterBoolean.allocationSize(value.isForwarded)
            + FfiConverterOptionalTypeExternalId.allocationSize(value.externalId)
            + FfiConverterUInt.allocationSize(value.numAttachments)
            + uniffi.proton_api_mail.FfiConverterULong.allocationSize(value.flags)
            + FfiConverterBoolean.allocationSize(value.starred)
            + FfiConverterOptionalSequenceTypeLocalAttachmentMetadata.allocationSize(value.attachments)
            + FfiConverterOptionalSequenceTypeLocalInlineLabelInfo.allocationSize(value.labels)
            + FfiConverterTypeAvatarInformation.allocationSize(value.avatarInformation)
    )

    /**
     * Advances buf by the encoded size of every field in turn. The caller must provide at least
     * allocationSize(value) remaining bytes.
     */
    override fun write(value: LocalMessageMetadata, buf: ByteBuffer) {
        FfiConverterULong.write(value.id, buf)
        FfiConverterOptionalTypeMessageId.write(value.rid, buf)
        FfiConverterULong.write(value.conversationId, buf)
        // addressId goes through the string converter from proton_api_core, not the one used for
        // subject, so read must decode this position with that same converter.
        uniffi.proton_api_core.FfiConverterString.write(value.addressId, buf)
        FfiConverterULong.write(value.order, buf)
        FfiConverterString.write(value.subject, buf)
        FfiConverterBoolean.write(value.unread, buf)
        FfiConverterTypeMessageAddress.write(value.sender, buf)
        // to, cc and bcc share one converter. If these lines were reordered, nothing would fail at
        // run time, but recipients would silently land in the wrong list when read.
        FfiConverterSequenceTypeMessageAddress.write(value.to, buf)
        FfiConverterSequenceTypeMessageAddress.write(value.cc, buf)
        FfiConverterSequenceTypeMessageAddress.write(value.bcc, buf)
        FfiConverterULong.write(value.time, buf)
        FfiConverterULong.write(value.size, buf)
        FfiConverterULong.write(value.expirationTime, buf)
        FfiConverterULong.write(value.snoozeTime, buf)
        FfiConverterBoolean.write(value.isReplied, buf)
        FfiConverterBoolean.write(value.isRepliedAll, buf)
        FfiConverterBoolean.write(value.isForwarded, buf)
        // externalId is optional, so its converter writes either a present value or an absent one,
        // and read must mirror that.
        FfiConverterOptionalTypeExternalId.write(value.externalId, buf)
        FfiConverterUInt.write(value.numAttachments, buf)
        // flags uses the ULong converter from proton_api_mail, and read decodes this position with
        // that same converter.
        uniffi.proton_api_mail.FfiConverterULong.write(value.flags, buf)
        FfiConverterBoolean.write(value.starred, buf)
        // attachments and labels are optional lists, so a missing list is written differently from
        // an empty one.
        FfiConverterOptionalSequenceTypeLocalAttachmentMetadata.write(value.attachments, buf)
        FfiConverterOptionalSequenceTypeLocalInlineLabelInfo.write(value.labels, buf)
        FfiConverterTypeAvatarInformation.write(value.avatarInformation, buf)
    }
}
