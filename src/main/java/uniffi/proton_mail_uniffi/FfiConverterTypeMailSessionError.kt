/*
 * Decodes mail-session errors from a buffer: a 4-byte tag picks the case, and its message string
 * follows. Sizing and writing cover only the tag.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

/**
 * Tag 1 is Other, followed by its message; write emits the tag only.
 */
public object FfiConverterTypeMailSessionError : FfiConverterRustBuffer<MailSessionException> {
    override fun read(buf: ByteBuffer): MailSessionException =
        when (buf.getInt()) {
            1 -> MailSessionException.Other(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    override fun allocationSize(value: MailSessionException): ULong = 4UL

    override fun write(value: MailSessionException, buf: ByteBuffer) {
        // Other is the one subclass handled here, and only its tag is written.
        when (value) {
            is MailSessionException.Other -> buf.putInt(1)
        }
    }
}
