package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

/**
 * A callback object travels as a handle into handleMap; the native side frees the handle through
 * the vtable's uniffiFree when it is done with it.
 */
public abstract class FfiConverterCallbackInterface<CallbackInterface : Any> : FfiConverter<CallbackInterface, Long> {
    internal val handleMap = UniffiHandleMap<CallbackInterface>()

    override fun lift(value: Long): CallbackInterface = handleMap.get(value)

    override fun lower(value: CallbackInterface): Long = handleMap.insert(value)

    override fun read(buf: ByteBuffer) = lift(buf.getLong())

    /**
     * A handle is always a Long of 8 bytes, whatever the object behind it.
     */
    override fun allocationSize(value: CallbackInterface) = 8UL

    override fun write(value: CallbackInterface, buf: ByteBuffer) {
        buf.putLong(lower(value))
    }
}

internal interface UniffiCallbackInterfaceFree : com.sun.jna.Callback {
    /**
     * Receives the Long handle that lower produced for the object.
     */
    fun callback(handle: Long)
}
