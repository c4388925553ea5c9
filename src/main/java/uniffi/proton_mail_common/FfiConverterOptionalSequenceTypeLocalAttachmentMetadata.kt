/*
 * Wraps the attachment list converter with a presence byte: 0 means null, and 1 means a list
 * follows. A null list and an empty list differ on the wire.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterOptionalSequenceTypeLocalAttachmentMetadata: FfiConverterRustBuffer<List<LocalAttachmentMetadata>?> {
    override fun read(buf: ByteBuffer): List<LocalAttachmentMetadata>? {
        // Any nonzero tag goes on to read the list from the next byte.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeLocalAttachmentMetadata.read(buf)
    }

    override fun allocationSize(value: List<LocalAttachmentMetadata>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // A null list costs 1 byte, while an empty list costs 1 + 4 = 5 bytes because its
            // count is still written.
            return 1UL + FfiConverterSequenceTypeLocalAttachmentMetadata.allocationSize(value)
        }
    }

    override fun write(value: List<LocalAttachmentMetadata>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeLocalAttachmentMetadata.write(value, buf)
        }
    }
}
