/*
 * Encodes a list of inline-label infos as a 4-byte count followed by each element in order, using
 * the single-item converter.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeLocalInlineLabelInfo: FfiConverterRustBuffer<List<LocalInlineLabelInfo>> {
    override fun read(buf: ByteBuffer): List<LocalInlineLabelInfo> {
        val len = buf.getInt()
        return List<LocalInlineLabelInfo>(len) {
            FfiConverterTypeLocalInlineLabelInfo.read(buf)
        }
    }

    /**
     * Items named "a" and "bc" give 4 + (8+4+1) + (8+4+2) = 31 bytes.
     */
    override fun allocationSize(value: List<LocalInlineLabelInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeLocalInlineLabelInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LocalInlineLabelInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeLocalInlineLabelInfo.write(it, buf)
        }
    }
}
