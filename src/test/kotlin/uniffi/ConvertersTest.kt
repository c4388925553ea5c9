/*
 * Checks the wire converters of the three modules without the native library: each value is
 * written into a ByteBuffer sized by allocationSize, byte-checked where the layout matters, and
 * read back. encode asserts that the size estimate is exact and roundTrip that read consumes every
 * byte, so a converter that miscounts fails even when the values compare equal. The expected bytes
 * fix the format: big-endian fixed-width integers, a one-byte presence flag before optionals, an
 * Int32 length before strings and sequences, and Int32 tags counting from one for enums and error
 * variants.
 */
package uniffi

import java.nio.ByteBuffer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import uniffi.proton_api_core.ApiEnvConfig
import uniffi.proton_api_mail.ConversationFilter
import uniffi.proton_api_mail.FfiConverterOptionalSequenceString
import uniffi.proton_api_mail.FfiConverterTypeConversationFilter
import uniffi.proton_api_mail.FfiConverterTypeMessageMetadataFilter
import uniffi.proton_api_mail.FfiConverterTypeMessageMetadataSortMode
import uniffi.proton_api_mail.FfiConverterTypeMimeType
import uniffi.proton_api_mail.FfiConverterTypeUniffiGenCustomTypes
import uniffi.proton_api_mail.MessageAddress
import uniffi.proton_api_mail.MessageMetadataFilter
import uniffi.proton_api_mail.MessageMetadataSortMode
import uniffi.proton_api_mail.MimeType
import uniffi.proton_api_mail.UniffiGenCustomTypes
import uniffi.proton_mail_common.AvatarInformation
import uniffi.proton_mail_common.FfiConverterTypeFilteredConversations
import uniffi.proton_mail_common.FfiConverterTypeFilteredMessages
import uniffi.proton_mail_common.FfiConverterTypeLabelItemCount
import uniffi.proton_mail_common.FfiConverterTypeLocalMessageMetadata
import uniffi.proton_mail_common.FfiConverterTypeParsedHeaderValue
import uniffi.proton_mail_common.FilteredConversations
import uniffi.proton_mail_common.FilteredMessages
import uniffi.proton_mail_common.LabelItemCount
import uniffi.proton_mail_common.LocalAttachmentMetadata
import uniffi.proton_mail_common.LocalConversation
import uniffi.proton_mail_common.LocalInlineLabelInfo
import uniffi.proton_mail_common.LocalMessageMetadata
import uniffi.proton_mail_common.ParsedHeaderValue
import uniffi.proton_mail_uniffi.FfiConverter
import uniffi.proton_mail_uniffi.FfiConverterOptionalTypeLocalMessageMetadata
import uniffi.proton_mail_uniffi.FfiConverterTypeMailSessionParams
import uniffi.proton_mail_uniffi.FfiConverterTypeMailboxError
import uniffi.proton_mail_uniffi.MailSessionParams
import uniffi.proton_mail_uniffi.MailboxException

/**
 * The wire converters, on plain ByteBuffers: no native library is needed.
 */
class ConvertersTest {
    /** Writes, checks that allocationSize counted every byte, and reads back. */
    private fun <T> encode(converter: FfiConverter<T, *>, value: T): ByteBuffer {
        // The capacity is exactly the converter's own estimate, so writing past it throws
        // BufferOverflowException and a short write leaves position below capacity.
        val buf = ByteBuffer.allocate(converter.allocationSize(value).toInt())
        converter.write(value, buf)
        assertEquals(buf.capacity(), buf.position())
        // flip sets the limit to the written length and the position to 0, so the caller reads
        // from the start.
        return buf.flip()
    }

    private fun <T> roundTrip(converter: FfiConverter<T, *>, value: T): T {
        val buf = encode(converter, value)
        // Zero remaining means read consumed exactly what write produced, which catches a reader
        // that skips or leaves trailing fields.
        return converter.read(buf).also { assertEquals(0, buf.remaining()) }
    }

    private fun assertThrows(block: () -> Unit) {
        // Only a RuntimeException counts as the expected failure; any other Throwable propagates
        // and fails the test on its own.
        val failed = try { block(); false } catch (e: RuntimeException) { true }
        assertTrue("expected an exception", failed)
    }

    @Test
    fun conversationFilterGoesOnTheWireInFieldOrder() {
        // The arguments are positional, so their order must follow the constructor; the expected
        // bytes below depend on ids coming first and subject second.
        val filter = ConversationFilter(
            listOf("c1"), "subject", "from", listOf("r1", "r2"), "keyword", "address", "label", "external",
            "end", "begin", 10UL, 20UL, true, false, true, MessageMetadataSortMode.SIZE, 30UL, false, 2UL, 50UL,
        )
        // The 16 bytes are 1 (ids present), 0 0 0 1 (one element), 0 0 0 2 plus c and 1 (the
        // string), then 1 and 0 0 0 7 (subject present, and the length of "subject").
        val buf = encode(FfiConverterTypeConversationFilter, filter)
        // ids first: present, one item, then "c1"; subject next.
        assertArrayEquals(byteArrayOf(1, 0, 0, 0, 1, 0, 0, 0, 2, 'c'.code.toByte(), '1'.code.toByte(), 1, 0, 0, 0, 7), ByteArray(16).also { buf.get(it) })
        // rewind goes back to 0 without changing the limit, so the full encoding is read after the
        // 16-byte peek.
        buf.rewind()
        assertEquals(filter, FfiConverterTypeConversationFilter.read(buf))
    }

    @Test
    fun messageMetadataFilterGoesOnTheWireInFieldOrder() {
        val filter = MessageMetadataFilter(
            3UL, 25UL, 7UL, listOf("l1"), MessageMetadataSortMode.ID, true, 1UL, 2UL, "b", "e", "k",
            listOf("r"), listOf("t"), listOf("c"), listOf("bc"), "f", "s", false, true, "conv", "addr", "ext",
            listOf("m1", "m2"), false,
        )
        val buf = encode(FfiConverterTypeMessageMetadataFilter, filter)
        // page, pageSize, then limit as present + value.
        assertEquals(3L, buf.getLong())
        assertEquals(25L, buf.getLong())
        // page and pageSize have no flag byte of their own; only limit carries the 1 before its
        // eight bytes.
        assertEquals(1.toByte(), buf.get())
        assertEquals(7L, buf.getLong())
        buf.rewind()
        assertEquals(filter, FfiConverterTypeMessageMetadataFilter.read(buf))
    }

    /**
     * The rid is built from the id, so two fixtures differ; the nested addresses, attachments,
     * labels and avatar exercise the nested converters.
     */
    private fun message(id: ULong) = LocalMessageMetadata(
        id, "rid$id", 4UL, "address", 5UL, "subject", true, MessageAddress("a@example.org", "A"),
        listOf(MessageAddress("to@example.org", "To")), listOf(), listOf(MessageAddress("bcc@example.org", "")),
        6UL, 7UL, 8UL, 9UL, true, false, true, "external", 2u, 11UL, true,
        listOf(LocalAttachmentMetadata(12UL, "file.pdf", 13UL)), listOf(LocalInlineLabelInfo(14UL, "Work")),
        AvatarInformation("A"),
    )

    @Test
    fun localMessageMetadataRoundTripsWithNestedTypes() {
        assertEquals(message(1UL), roundTrip(FfiConverterTypeLocalMessageMetadata, message(1UL)))
        // Clearing three nullable fields and emptying labels makes the round trip cover absent
        // optionals and an empty list too.
        val bare = message(2UL).apply { rid = null; externalId = null; attachments = null; labels = listOf() }
        assertEquals(bare, roundTrip(FfiConverterTypeLocalMessageMetadata, bare))
    }

    @Test
    fun filteredPagesRoundTrip() {
        // The second conversation puts a null and an empty string beside the first's filled
        // values, so both short encodings must decode back to themselves.
        val conversations = FilteredConversations(9UL, listOf(LocalConversation(1UL, "r1", "Hello", 3UL, 1UL), LocalConversation(2UL, null, "", 1UL, 0UL)))
        assertEquals(conversations, roundTrip(FfiConverterTypeFilteredConversations, conversations))
        val messages = FilteredMessages(5UL, listOf(message(1UL), message(2UL)))
        assertEquals(messages, roundTrip(FfiConverterTypeFilteredMessages, messages))
    }

    @Test
    fun parsedHeaderValueKeepsItsVariant() {
        val single = ParsedHeaderValue.String("text/plain")
        val array = ParsedHeaderValue.Array(listOf("a", "b"))
        assertEquals(single, roundTrip(FfiConverterTypeParsedHeaderValue, single))
        assertEquals(array, roundTrip(FfiConverterTypeParsedHeaderValue, array))
        // A buffer holding only the Int32 tag 3 must fail, so an unknown tag throws instead of
        // decoding as some variant.
        assertThrows { FfiConverterTypeParsedHeaderValue.read(ByteBuffer.allocate(4).putInt(3).flip()) }
    }

    @Test
    fun labelItemCountKeepsUnreadBeforeTotal() {
        val buf = encode(FfiConverterTypeLabelItemCount, LabelItemCount(1UL, 2UL))
        // getLong(0) is an absolute read and leaves the position at 0, so read below still starts
        // at the beginning; the first constructor argument, 1, fills the first eight bytes.
        assertEquals(1L, buf.getLong(0))
        assertEquals(LabelItemCount(1UL, 2UL), FfiConverterTypeLabelItemCount.read(buf))
    }

    @Test
    fun customTypesRoundTrip() {
        // MimeType.MESSAGE_RFC822 and 42UL pass through the enum and long converters nested in the
        // record.
        val value = UniffiGenCustomTypes("cid", "mid", "eid", MimeType.MESSAGE_RFC822, 42UL)
        assertEquals(value, roundTrip(FfiConverterTypeUniffiGenCustomTypes, value))
    }

    @Test
    fun mailSessionParamsWithAndWithoutApiEnvConfig() {
        // ApiEnvConfig is a nested record, written after a presence flag because it is nullable.
        val params = MailSessionParams("session", "user", "cache", "log", true, ApiEnvConfig("http://localhost:8080"))
        assertEquals(params, roundTrip(FfiConverterTypeMailSessionParams, params))
        // The same object is reused with apiEnvConfig set to null to cover the absent case.
        params.apiEnvConfig = null
        assertEquals(params, roundTrip(FfiConverterTypeMailSessionParams, params))
    }

    /**
     * Builds an error buffer by hand: an Int32 tag, then a string of length 1 holding x, nine
     * bytes in all; flip makes it readable from the tag.
     */
    private fun mailboxError(tag: Int) = FfiConverterTypeMailboxError.read(ByteBuffer.allocate(9).putInt(tag).putInt(1).put('x'.code.toByte()).flip())

    @Test
    fun mailboxErrorTagsNameTheirVariant() {
        assertTrue(mailboxError(1) is MailboxException.LabelNotFound)
        assertTrue(mailboxError(17) is MailboxException.Db)
        assertTrue(mailboxError(20) is MailboxException.Other)
        // Tag 7 names ConversationNotFound, the seventh variant; its message comes from the string
        // after the tag.
        assertEquals("x", mailboxError(7).message)
        // Writing uses the same tags: Db encodes with 17 in its first four bytes.
        assertEquals(17, encode(FfiConverterTypeMailboxError, MailboxException.Db("db")).getInt())
        // Tags 21 and 0 lie outside 1..20, so read throws for both.
        assertThrows { mailboxError(21) }
        assertThrows { mailboxError(0) }
    }

    @Test
    fun enumsAreOneBasedAndRejectOutOfRange() {
        // TIME encodes as 1, and 0 is rejected below, so sort-mode tags start at one.
        assertEquals(1, encode(FfiConverterTypeMessageMetadataSortMode, MessageMetadataSortMode.TIME).getInt())
        assertEquals(MimeType.TEXT_HTML, roundTrip(FfiConverterTypeMimeType, MimeType.TEXT_HTML))
        assertThrows { FfiConverterTypeMessageMetadataSortMode.read(ByteBuffer.allocate(4).putInt(0).flip()) }
        // 6 must be rejected for MimeType, so the converter checks the upper bound as well.
        assertThrows { FfiConverterTypeMimeType.read(ByteBuffer.allocate(4).putInt(6).flip()) }
    }

    @Test
    fun optionalsKeepNullApartFromEmpty() {
        // A null optional writes only the absent flag, while an empty list writes the present flag
        // and a zero count, so the two decode apart.
        assertNull(roundTrip(FfiConverterOptionalSequenceString, null))
        assertEquals(listOf<String>(), roundTrip(FfiConverterOptionalSequenceString, listOf()))
        // The same holds for a nullable record: null comes back as null, and a value as an equal
        // record.
        assertNull(roundTrip(FfiConverterOptionalTypeLocalMessageMetadata, null))
        assertEquals(message(3UL), roundTrip(FfiConverterOptionalTypeLocalMessageMetadata, message(3UL)))
    }
}
