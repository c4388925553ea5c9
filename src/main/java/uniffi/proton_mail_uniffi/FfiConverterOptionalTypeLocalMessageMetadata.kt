/*
 * Encodes a nullable LocalMessageMetadata as a flag byte (0 for null, 1 for present), followed by
 * the delegate converter's bytes when present, so allocationSize must match what write emits.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

import uniffi.proton_mail_common.FfiConverterTypeLocalMessageMetadata
import uniffi.proton_mail_common.LocalMessageMetadata

public object FfiConverterOptionalTypeLocalMessageMetadata: FfiConverterRustBuffer<LocalMessageMetadata?> {
    override fun read(buf: ByteBuffer): LocalMessageMetadata? {
        // Only a 0 flag yields null; any other byte counts as present, and the delegate reads the
        // rest starting right after the flag.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeLocalMessageMetadata.read(buf)
    }

    override fun allocationSize(value: LocalMessageMetadata?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeLocalMessageMetadata.allocationSize(value)
        }
    }

    override fun write(value: LocalMessageMetadata?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLocalMessageMetadata.write(value, buf)
        }
    }
}
