/*
 * Encodes a list of strings as a 4-byte count followed by each string in order, and reads that
 * layout back in the same order.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

object FfiConverterSequenceTypeLabelId: FfiConverterRustBuffer<List<String>> {
    override fun read(buf: ByteBuffer): List<String> {
        val len = buf.getInt()
        // A negative count makes List throw IllegalArgumentException before any string is read.
        return List<String>(len) {
            FfiConverterString.read(buf)
        }
    }

    override fun allocationSize(value: List<String>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterString.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<String>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterString.write(it, buf)
        }
    }
}
