/*
 * Converts MailboxException variants to and from a buffer keyed by a 4-byte integer tag numbered 1
 * to 20. read maps each tag to its variant and then reads one string for that variant's payload,
 * and write maps each variant back to the same tag. The tag numbers are the shared contract with
 * the other side of the boundary, so read and write must keep one numbering, and a new variant
 * needs an entry in both.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeMailboxError : FfiConverterRustBuffer<MailboxException> {
    /**
     * getInt consumes the tag first, so the string read by each branch starts right after those 4
     * bytes; for example, tag 17 followed by a string becomes MailboxException.Db carrying that
     * string.
     */
    override fun read(buf: ByteBuffer): MailboxException =
        when (buf.getInt()) {
            1 -> MailboxException.LabelNotFound(FfiConverterString.read(buf))
            2 -> MailboxException.RemoteLabelNotFound(FfiConverterString.read(buf))
            3 -> MailboxException.LabelDoesNotHaveRemoteId(FfiConverterString.read(buf))
            4 -> MailboxException.Context(FfiConverterString.read(buf))
            5 -> MailboxException.ActionQueue(FfiConverterString.read(buf))
            6 -> MailboxException.InvalidAction(FfiConverterString.read(buf))
            7 -> MailboxException.ConversationNotFound(FfiConverterString.read(buf))
            8 -> MailboxException.ConversationDoesNotHaveRemoteId(FfiConverterString.read(buf))
            9 -> MailboxException.ConversationException(FfiConverterString.read(buf))
            10 -> MailboxException.MessageDoesNotHaveRemoteId(FfiConverterString.read(buf))
            11 -> MailboxException.ConversationHasNoMessages(FfiConverterString.read(buf))
            12 -> MailboxException.ApiException(FfiConverterString.read(buf))
            13 -> MailboxException.InvalidViewMode(FfiConverterString.read(buf))
            14 -> MailboxException.AddressDomainLogoException(FfiConverterString.read(buf))
            15 -> MailboxException.AttachmentNotFound(FfiConverterString.read(buf))
            16 -> MailboxException.AttachmentDecryption(FfiConverterString.read(buf))
            17 -> MailboxException.Db(FfiConverterString.read(buf))
            18 -> MailboxException.MessageDecryption(FfiConverterString.read(buf))
            19 -> MailboxException.HtmlTransformer(FfiConverterString.read(buf))
            // Tags outside 1 to 20, including 0 and negative values, fall to the else branch below
            // and throw a RuntimeException rather than returning a default variant.
            20 -> MailboxException.Other(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    /**
     * The size is constant at 4 bytes for every variant, matching the single Int tag that write
     * puts into the buffer.
     */
    override fun allocationSize(value: MailboxException): ULong = 4UL

    override fun write(
        value: MailboxException,
        buf: ByteBuffer,
    ) {
        // Each branch puts the tag that read maps back to the same variant (for example,
        // ApiException puts 12), and the trailing Unit gives every arm the same result type.
        when (value) {
            is MailboxException.LabelNotFound -> {
                // LabelNotFound takes tag 1; numbering starts at 1, so this method never writes a
                // 0 tag.
                buf.putInt(1)
                Unit
            }
            is MailboxException.RemoteLabelNotFound -> {
                buf.putInt(2)
                Unit
            }
            is MailboxException.LabelDoesNotHaveRemoteId -> {
                buf.putInt(3)
                Unit
            }
            is MailboxException.Context -> {
                buf.putInt(4)
                Unit
            }
            is MailboxException.ActionQueue -> {
                buf.putInt(5)
                Unit
            }
            is MailboxException.InvalidAction -> {
                buf.putInt(6)
                Unit
            }
            is MailboxException.ConversationNotFound -> {
                buf.putInt(7)
                Unit
            }
            is MailboxException.ConversationDoesNotHaveRemoteId -> {
                buf.putInt(8)
                Unit
            }
            is MailboxException.ConversationException -> {
                buf.putInt(9)
                Unit
            }
            is MailboxException.MessageDoesNotHaveRemoteId -> {
                buf.putInt(10)
                Unit
            }
            is MailboxException.ConversationHasNoMessages -> {
                buf.putInt(11)
                Unit
            }
            is MailboxException.ApiException -> {
                buf.putInt(12)
                Unit
            }
            is MailboxException.InvalidViewMode -> {
                buf.putInt(13)
                Unit
            }
            is MailboxException.AddressDomainLogoException -> {
                buf.putInt(14)
                Unit
            }
            is MailboxException.AttachmentNotFound -> {
                buf.putInt(15)
                Unit
            }
            is MailboxException.AttachmentDecryption -> {
                buf.putInt(16)
                Unit
            }
            is MailboxException.Db -> {
                buf.putInt(17)
                Unit
            }
            is MailboxException.MessageDecryption -> {
                buf.putInt(18)
                Unit
            }
            is MailboxException.HtmlTransformer -> {
                buf.putInt(19)
                Unit
            }
            is MailboxException.Other -> {
                // Other holds tag 20, the last number read accepts; any tag written here must also
                // appear in read.
                buf.putInt(20)
                Unit
            }
        }.let { /* makes the `when` an expression, so it must be exhaustive */ }
    }
}
