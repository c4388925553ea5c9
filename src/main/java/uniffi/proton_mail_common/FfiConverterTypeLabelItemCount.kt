/*
 * Converts LabelItemCount to and from a byte buffer as two ULongs, unread then total.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

/**
 * @suppress
 */
public object FfiConverterTypeLabelItemCount: FfiConverterRustBuffer<LabelItemCount> {
    override fun read(buf: ByteBuffer): LabelItemCount {
        // Both fields have the same type, so swapping the read order here or in write would
        // silently swap the counts rather than fail.
        return LabelItemCount(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: LabelItemCount) = (
            FfiConverterULong.allocationSize(value.`unread`) +
            FfiConverterULong.allocationSize(value.`total`)
    )

    override fun write(value: LabelItemCount, buf: ByteBuffer) {
        FfiConverterULong.write(value.`unread`, buf)
        FfiConverterULong.write(value.`total`, buf)
    }
}
