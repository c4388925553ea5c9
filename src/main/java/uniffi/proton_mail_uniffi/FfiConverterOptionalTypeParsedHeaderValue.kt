/*
 * Encodes a nullable ParsedHeaderValue as one flag byte (0 for null, 1 otherwise), followed by the
 * delegate converter's encoding when present, so all three methods share one layout.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

import uniffi.proton_mail_common.FfiConverterTypeParsedHeaderValue
import uniffi.proton_mail_common.ParsedHeaderValue

public object FfiConverterOptionalTypeParsedHeaderValue: FfiConverterRustBuffer<ParsedHeaderValue?> {
    override fun read(buf: ByteBuffer): ParsedHeaderValue? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeParsedHeaderValue.read(buf)
    }

    override fun allocationSize(value: ParsedHeaderValue?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra byte is the flag: a value whose own encoding takes 20 bytes needs 21,
            // while null needs just 1.
            return 1UL + FfiConverterTypeParsedHeaderValue.allocationSize(value)
        }
    }

    override fun write(value: ParsedHeaderValue?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeParsedHeaderValue.write(value, buf)
        }
    }
}
