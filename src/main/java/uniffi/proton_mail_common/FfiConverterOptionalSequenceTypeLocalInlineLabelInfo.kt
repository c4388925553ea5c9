/*
 * Puts a presence byte ahead of an inline-label list: write emits 0 for null, or 1 and then the
 * list. read returns null on a zero tag and otherwise decodes the list.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterOptionalSequenceTypeLocalInlineLabelInfo: FfiConverterRustBuffer<List<LocalInlineLabelInfo>?> {
    override fun read(buf: ByteBuffer): List<LocalInlineLabelInfo>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeLocalInlineLabelInfo.read(buf)
    }

    override fun allocationSize(value: List<LocalInlineLabelInfo>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // Two labels named "a" and "bc" cost 1 + 4 + (8+4+1) + (8+4+2) = 32 bytes.
            return 1UL + FfiConverterSequenceTypeLocalInlineLabelInfo.allocationSize(value)
        }
    }

    override fun write(value: List<LocalInlineLabelInfo>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeLocalInlineLabelInfo.write(value, buf)
        }
    }
}
