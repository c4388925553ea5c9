/*
 * Encodes a nullable LocalConversation as a presence byte followed by the conversation's fields
 * when present, delegating those fields to proton_mail_common's converter. A null value is written
 * as the single byte 0.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

import uniffi.proton_mail_common.FfiConverterTypeLocalConversation
import uniffi.proton_mail_common.LocalConversation

public object FfiConverterOptionalTypeLocalConversation: FfiConverterRustBuffer<LocalConversation?> {
    override fun read(buf: ByteBuffer): LocalConversation? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // Any nonzero tag reads the five conversation fields in their fixed order.
        return FfiConverterTypeLocalConversation.read(buf)
    }

    override fun allocationSize(value: LocalConversation?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeLocalConversation.allocationSize(value)
        }
    }

    override fun write(value: LocalConversation?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLocalConversation.write(value, buf)
        }
    }
}
