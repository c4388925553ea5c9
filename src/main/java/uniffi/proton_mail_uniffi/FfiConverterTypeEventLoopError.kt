/*
 * Decodes event-loop errors from a buffer: a 4-byte tag selects the case, and that case's message
 * string follows. allocationSize counts only the 4-byte tag, matching what write emits.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

/**
 * Tag 1 is Other, followed by its message; write emits the tag only.
 */
public object FfiConverterTypeEventLoopError : FfiConverterRustBuffer<EventLoopException> {
    override fun read(buf: ByteBuffer): EventLoopException =
        when (buf.getInt()) {
            1 -> EventLoopException.Other(FfiConverterString.read(buf))
            else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
        }

    override fun allocationSize(value: EventLoopException): ULong = 4UL

    override fun write(value: EventLoopException, buf: ByteBuffer) {
        // The when covers the sealed class's one subclass, so no else branch is needed.
        when (value) {
            is EventLoopException.Other -> buf.putInt(1)
        }
    }
}
