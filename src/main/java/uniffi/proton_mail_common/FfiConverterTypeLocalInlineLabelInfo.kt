/*
 * Serializes LocalInlineLabelInfo as an 8-byte id followed by the length-prefixed UTF-8 name.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterTypeLocalInlineLabelInfo: FfiConverterRustBuffer<LocalInlineLabelInfo> {
    override fun read(buf: ByteBuffer): LocalInlineLabelInfo {
        return LocalInlineLabelInfo(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * A name "work" gives 8 + 4 + 4 = 16 bytes.
     */
    override fun allocationSize(value: LocalInlineLabelInfo) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`name`)
    )

    override fun write(value: LocalInlineLabelInfo, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
    }
}
