package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeMailLabelsLiveQuery: FfiConverter<MailLabelsLiveQuery, Pointer> {
    /**
     * Lowering hands over the result of uniffiClonePointer rather than the wrapper's own pointer.
     */
    override fun lower(value: MailLabelsLiveQuery): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): MailLabelsLiveQuery {
        return MailLabelsLiveQuery(value)
    }

    /**
     * This reverses write: the Long read here is wrapped back into a MailLabelsLiveQuery through
     * lift.
     */
    override fun read(buf: ByteBuffer): MailLabelsLiveQuery {
        // The Long integer read at the current position represents a pointer
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is a fixed 8 bytes, matching the single putLong in write.
     */
    override fun allocationSize(value: MailLabelsLiveQuery) = 8UL

    /**
     * The address is stored as a big-endian Long, so a 64-bit pointer fits the 8 bytes that
     * allocationSize reports.
     */
    override fun write(value: MailLabelsLiveQuery, buf: ByteBuffer) {
        // The Long integer written at the current position represents a pointer
        // that uniquely identifies a MailLabelsLiveQuery instance.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
