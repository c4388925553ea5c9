/*
 * Serializes MessageAddress as two length-prefixed UTF-8 strings, address first and then name.
 * read must consume them in the order write emits them. For example, address "x@y" and name "Al"
 * take 4+3 + 4+2 = 13 bytes.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

public object FfiConverterTypeMessageAddress: FfiConverterRustBuffer<MessageAddress> {
    override fun read(buf: ByteBuffer): MessageAddress {
        return MessageAddress(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: MessageAddress) = (
            FfiConverterString.allocationSize(value.`address`) +
            FfiConverterString.allocationSize(value.`name`)
    )

    override fun write(value: MessageAddress, buf: ByteBuffer) {
        FfiConverterString.write(value.`address`, buf)
        FfiConverterString.write(value.`name`, buf)
    }
}
