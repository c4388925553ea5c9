/*
 * Serializes LocalLabel as an 8-byte id, then the nullable rid through
 * FfiConverterOptionalTypeLabelId, then the length-prefixed name. All three methods keep the
 * fields in that order.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer
import uniffi.proton_api_mail.FfiConverterOptionalTypeLabelId

public object FfiConverterTypeLocalLabel: FfiConverterRustBuffer<LocalLabel> {
    override fun read(buf: ByteBuffer): LocalLabel {
        return LocalLabel(
            FfiConverterULong.read(buf),
            FfiConverterOptionalTypeLabelId.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * With name "red", the size is 8 + the rid's size + (4+3).
     */
    override fun allocationSize(value: LocalLabel) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterOptionalTypeLabelId.allocationSize(value.`rid`) +
            FfiConverterString.allocationSize(value.`name`)
    )

    override fun write(value: LocalLabel, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterOptionalTypeLabelId.write(value.`rid`, buf)
        FfiConverterString.write(value.`name`, buf)
    }
}
