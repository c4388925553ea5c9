/*
 * Converts FilteredConversations to and from a byte buffer as its ULong total followed by its
 * conversation list, so read, write and allocationSize must all keep that field order.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeFilteredConversations: FfiConverterRustBuffer<FilteredConversations> {
    override fun read(buf: ByteBuffer): FilteredConversations {
        // Arguments are read by position, total first, to match the order in write.
        return FilteredConversations(
            FfiConverterULong.read(buf),
            FfiConverterSequenceTypeLocalConversation.read(buf),
        )
    }

    override fun allocationSize(value: FilteredConversations) = (
            FfiConverterULong.allocationSize(value.`total`) +
            FfiConverterSequenceTypeLocalConversation.allocationSize(value.`conversations`)
    )

    override fun write(value: FilteredConversations, buf: ByteBuffer) {
        FfiConverterULong.write(value.`total`, buf)
        FfiConverterSequenceTypeLocalConversation.write(value.`conversations`, buf)
    }
}
