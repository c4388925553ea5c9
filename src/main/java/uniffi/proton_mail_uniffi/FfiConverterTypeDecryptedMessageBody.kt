package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeDecryptedMessageBody: FfiConverter<DecryptedMessageBody, Pointer> {
    override fun lower(value: DecryptedMessageBody): Pointer {
        // Lowering passes the uniffiClonePointer result, not a raw field of this object.
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): DecryptedMessageBody {
        return DecryptedMessageBody(value)
    }

    override fun read(buf: ByteBuffer): DecryptedMessageBody {
        // The Long integer read at the current position represents a pointer
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is always 8 bytes, because the pointer travels as a Long through getLong and putLong,
     * whatever the native pointer width.
     */
    override fun allocationSize(value: DecryptedMessageBody) = 8UL

    override fun write(value: DecryptedMessageBody, buf: ByteBuffer) {
        // The Long integer written at the current position represents a pointer
        // that uniquely identifies a DecryptedMessageBody instance.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
