package uniffi.proton_mail_uniffi

import com.sun.jna.Callback
import com.sun.jna.Structure

/**
 * Told each stage of a session's initialization as it starts.
 */
public interface MailUserSessionInitializationCallback {
    fun onStage(stage: String)
}

public object FfiConverterTypeMailUserSessionInitializationCallback : FfiConverterCallbackInterface<MailUserSessionInitializationCallback>()

internal interface UniffiCallbackInterfaceMailUserSessionInitializationCallbackMethod0 : Callback {
    fun callback(handle: Long, stage: RustBuffer.ByValue)
}

/**
 * Field order must match the native vtable layout: onStage first, then uniffiFree.
 */
@Structure.FieldOrder("onStage", "uniffiFree")
internal class UniffiVTableCallbackInterfaceMailUserSessionInitializationCallback(
    @JvmField var onStage: UniffiCallbackInterfaceMailUserSessionInitializationCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure()

/**
 * The vtable the native side calls through; this object keeps it and its callbacks referenced.
 */
internal object uniffiCallbackInterfaceMailUserSessionInitializationCallback {
    internal object onStage : UniffiCallbackInterfaceMailUserSessionInitializationCallbackMethod0 {
        /**
         * handleMap.get throws IllegalStateException when the handle was never inserted or has
         * already been freed.
         */
        override fun callback(handle: Long, stage: RustBuffer.ByValue) {
            // Lifting the string frees the buffer the native side handed over.
            FfiConverterTypeMailUserSessionInitializationCallback.handleMap.get(handle).onStage(FfiConverterString.lift(stage))
        }
    }

    /**
     * Called when the native side drops its handle; the object leaves the map, and a later onStage
     * with that handle throws.
     */
    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeMailUserSessionInitializationCallback.handleMap.remove(handle)
        }
    }

    /**
     * Built once and kept in this object, so the structure and its callbacks stay reachable for as
     * long as the native side may call them.
     */
    internal val vtable = UniffiVTableCallbackInterfaceMailUserSessionInitializationCallback(onStage, uniffiFree)

    internal fun register(lib: UniffiLib) {
        lib.uniffi_proton_mail_uniffi_fn_init_callback_vtable_mailusersessioninitializationcallback(vtable)
    }
}
