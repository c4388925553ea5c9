package uniffi.proton_mail_common

import java.nio.ByteBuffer

/**
 * Encodes the variant as a 4-byte Int tag, 1 for String and 2 for Array, followed by that
 * variant's payload.
 */
object FfiConverterTypeParsedHeaderValue : FfiConverterRustBuffer<ParsedHeaderValue>{
    override fun read(buf: ByteBuffer): ParsedHeaderValue {
        // Any other tag throws, since the payload layout after it is unknown.
        return when(buf.getInt()) {
            1 -> ParsedHeaderValue.String(
                FfiConverterString.read(buf),
            )
            2 -> ParsedHeaderValue.Array(
                FfiConverterSequenceString.read(buf),
            )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: ParsedHeaderValue): ULong = when(value) {
        is ParsedHeaderValue.String -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterString.allocationSize(value.v1)
        )
        is ParsedHeaderValue.Array -> (
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
            + FfiConverterSequenceString.allocationSize(value.v1)
        )
    }

    override fun write(value: ParsedHeaderValue, buf: ByteBuffer) {
        when(value) {
            is ParsedHeaderValue.String -> {
                // The tag goes first so read can choose the payload decoder before consuming it.
                buf.putInt(1)
                FfiConverterString.write(value.v1, buf)
                Unit
            }
            is ParsedHeaderValue.Array -> {
                buf.putInt(2)
                FfiConverterSequenceString.write(value.v1, buf)
                Unit
            }
        }
    }
}
