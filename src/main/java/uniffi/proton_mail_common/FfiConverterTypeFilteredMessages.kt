/*
 * Converts FilteredMessages to and from a byte buffer as its ULong total followed by its message
 * metadata list, and allocationSize sums the sizes of those two parts.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeFilteredMessages: FfiConverterRustBuffer<FilteredMessages> {
    override fun read(buf: ByteBuffer): FilteredMessages {
        return FilteredMessages(
            FfiConverterULong.read(buf),
            FfiConverterSequenceTypeLocalMessageMetadata.read(buf),
        )
    }

    override fun allocationSize(value: FilteredMessages) = (
            FfiConverterULong.allocationSize(value.`total`) +
            FfiConverterSequenceTypeLocalMessageMetadata.allocationSize(value.`messages`)
    )

    override fun write(value: FilteredMessages, buf: ByteBuffer) {
        // Writing total before messages mirrors read, and reordering either side would misread
        // every later byte.
        FfiConverterULong.write(value.`total`, buf)
        FfiConverterSequenceTypeLocalMessageMetadata.write(value.`messages`, buf)
    }
}
