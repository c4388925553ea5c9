/*
 * Reads and writes a list of LocalMessageMetadata as an Int count followed by each item, encoded
 * in order by FfiConverterTypeLocalMessageMetadata; FfiConverterTypeFilteredMessages uses it for
 * its messages field.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeLocalMessageMetadata: FfiConverterRustBuffer<List<LocalMessageMetadata>> {
    override fun read(buf: ByteBuffer): List<LocalMessageMetadata> {
        val len = buf.getInt()
        return List<LocalMessageMetadata>(len) {
            FfiConverterTypeLocalMessageMetadata.read(buf)
        }
    }

    override fun allocationSize(value: List<LocalMessageMetadata>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeLocalMessageMetadata.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LocalMessageMetadata>, buf: ByteBuffer) {
        // The count is written first so that read knows how many items follow.
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeLocalMessageMetadata.write(it, buf)
        }
    }
}
