package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeMailUserSettings: FfiConverter<MailUserSettings, Pointer> {
    override fun lower(value: MailUserSettings): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): MailUserSettings {
        return MailUserSettings(value)
    }

    /**
     * This reverses write: the Long read here is wrapped back into a MailUserSettings through
     * lift.
     */
    override fun read(buf: ByteBuffer): MailUserSettings {
        // The Long integer read at the current position represents a pointer
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is a fixed 8 bytes, matching the single putLong in write.
     */
    override fun allocationSize(value: MailUserSettings) = 8UL

    override fun write(value: MailUserSettings, buf: ByteBuffer) {
        // The Long integer written at the current position represents a pointer
        // that uniquely identifies a MailUserSettings instance.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
