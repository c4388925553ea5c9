/*
 * Reads and writes a list of LocalConversation as an Int count followed by each item, encoded in
 * order by FfiConverterTypeLocalConversation.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterSequenceTypeLocalConversation: FfiConverterRustBuffer<List<LocalConversation>> {
    override fun read(buf: ByteBuffer): List<LocalConversation> {
        val len = buf.getInt()
        // Elements are read one after another from the buffer's current position, and a negative
        // count makes List throw IllegalArgumentException.
        return List<LocalConversation>(len) {
            FfiConverterTypeLocalConversation.read(buf)
        }
    }

    override fun allocationSize(value: List<LocalConversation>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeLocalConversation.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LocalConversation>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeLocalConversation.write(it, buf)
        }
    }
}
