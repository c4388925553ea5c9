/*
 * Serializes LocalAttachmentMetadata as id (8 bytes), then name (length-prefixed UTF-8), then size
 * (8 bytes). read rebuilds the fields in that same order.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterTypeLocalAttachmentMetadata: FfiConverterRustBuffer<LocalAttachmentMetadata> {
    override fun read(buf: ByteBuffer): LocalAttachmentMetadata {
        return LocalAttachmentMetadata(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Only the name varies in length: "doc.pdf" gives 8 + (4+7) + 8 = 27 bytes.
     */
    override fun allocationSize(value: LocalAttachmentMetadata) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    override fun write(value: LocalAttachmentMetadata, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterULong.write(value.`size`, buf)
    }
}
