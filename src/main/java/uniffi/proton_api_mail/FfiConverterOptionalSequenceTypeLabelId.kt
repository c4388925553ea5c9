/*
 * Encodes an optional list of LabelId values as a tag byte, 0 for null or 1 for present, then, if
 * present, the list in FfiConverterSequenceTypeLabelId's format.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterOptionalSequenceTypeLabelId : FfiConverterRustBuffer<List<LabelId>?> {
    override fun read(buf: ByteBuffer): List<LabelId>? {
        // The tag byte is consumed even when it signals null, so the buffer always advances by
        // one.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceTypeLabelId.read(buf)
    }

    override fun allocationSize(value: List<LabelId>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceTypeLabelId.allocationSize(value)
        }
    }

    override fun write(value: List<LabelId>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceTypeLabelId.write(value, buf)
        }
    }
}
