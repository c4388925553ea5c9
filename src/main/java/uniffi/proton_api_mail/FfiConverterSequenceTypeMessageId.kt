/*
 * Writes a list of strings as an int count then each element, reads that layout back, and sizes it
 * for the buffer.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

object FfiConverterSequenceTypeMessageId: FfiConverterRustBuffer<List<String>> {
    override fun read(buf: ByteBuffer): List<String> {
        val len = buf.getInt()
        return List<String>(len) {
            FfiConverterString.read(buf)
        }
    }

    override fun allocationSize(value: List<String>): ULong {
        // An empty list costs only the 4 bytes of its count, since the item sum is zero.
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
