/*
 * Encodes a list of attachment metadata as a 4-byte signed count followed by each element in list
 * order.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeLocalAttachmentMetadata: FfiConverterRustBuffer<List<LocalAttachmentMetadata>> {
    override fun read(buf: ByteBuffer): List<LocalAttachmentMetadata> {
        // A negative count makes List throw IllegalArgumentException. The elements are read one
        // after another, each advancing the same buffer position.
        val len = buf.getInt()
        return List<LocalAttachmentMetadata>(len) {
            FfiConverterTypeLocalAttachmentMetadata.read(buf)
        }
    }

    override fun allocationSize(value: List<LocalAttachmentMetadata>): ULong {
        val sizeForLength = 4UL
        // Each element costs 8 + (4 + UTF-8 name bytes) + 8, and the 4-byte count is added on top.
        val sizeForItems = value.map { FfiConverterTypeLocalAttachmentMetadata.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LocalAttachmentMetadata>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeLocalAttachmentMetadata.write(it, buf)
        }
    }
}
