/*
 * Serializes AvatarInformation as its one text string, written as a 4-byte length and then the
 * UTF-8 bytes.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

public object FfiConverterTypeAvatarInformation: FfiConverterRustBuffer<AvatarInformation> {
    override fun read(buf: ByteBuffer): AvatarInformation {
        return AvatarInformation(
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AvatarInformation) = (
            FfiConverterString.allocationSize(value.`text`)
    )

    override fun write(value: AvatarInformation, buf: ByteBuffer) {
        FfiConverterString.write(value.`text`, buf)
    }
}
