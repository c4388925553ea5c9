/*
 * Encodes a list of MessageAddress as a 4-byte count followed by each address, delegating each
 * element to proton_api_mail's converter.
 */
package uniffi.proton_mail_common

import java.nio.ByteBuffer

import uniffi.proton_api_mail.FfiConverterTypeMessageAddress
import uniffi.proton_api_mail.MessageAddress

public object FfiConverterSequenceTypeMessageAddress: FfiConverterRustBuffer<List<MessageAddress>> {
    override fun read(buf: ByteBuffer): List<MessageAddress> {
        // The count must match the number of addresses that follow; reading consumes exactly that
        // many.
        val len = buf.getInt()
        return List<MessageAddress>(len) {
            FfiConverterTypeMessageAddress.read(buf)
        }
    }

    override fun allocationSize(value: List<MessageAddress>): ULong {
        val sizeForLength = 4UL
        // Two addresses "x@y"/"Al" and "p@q"/"Bo" make 4 + 13 + 13 = 30 bytes.
        val sizeForItems = value.map { FfiConverterTypeMessageAddress.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MessageAddress>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeMessageAddress.write(it, buf)
        }
    }
}
