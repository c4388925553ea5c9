/*
 * Lets native code call a Kotlin MailboxLiveQueryUpdatedCallback, which is looked up by a Long
 * handle in the converter's handleMap. The vtable holds the two JNA callbacks that the native side
 * invokes with that handle: onUpdate finds the object and calls its onUpdate, and uniffiFree
 * removes it from the map. register passes the vtable to the library and is called once, from
 * UniffiLib's INSTANCE initializer.
 */
package uniffi.proton_mail_uniffi

import com.sun.jna.Callback
import com.sun.jna.Structure

/**
 * Told when the labels a live query watches have changed.
 */
public interface MailboxLiveQueryUpdatedCallback {
    fun onUpdate()
}

public object FfiConverterTypeMailboxLiveQueryUpdatedCallback : FfiConverterCallbackInterface<MailboxLiveQueryUpdatedCallback>()

internal interface UniffiCallbackInterfaceMailboxLiveQueryUpdatedCallbackMethod0 : Callback {
    fun callback(handle: Long)
}

/**
 * JNA lays the fields out in this order, so the native side must expect onUpdate first and then
 * uniffiFree.
 */
@Structure.FieldOrder("onUpdate", "uniffiFree")
internal class UniffiVTableCallbackInterfaceMailboxLiveQueryUpdatedCallback(
    @JvmField var onUpdate: UniffiCallbackInterfaceMailboxLiveQueryUpdatedCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure()

/**
 * The vtable the native side calls through; this object keeps it and its callbacks referenced.
 */
internal object uniffiCallbackInterfaceMailboxLiveQueryUpdatedCallback {
    internal object onUpdate : UniffiCallbackInterfaceMailboxLiveQueryUpdatedCallbackMethod0 {
        override fun callback(handle: Long) {
            FfiConverterTypeMailboxLiveQueryUpdatedCallback.handleMap.get(handle).onUpdate()
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // After removal the handle no longer names an object, so it must not reach onUpdate
            // again.
            FfiConverterTypeMailboxLiveQueryUpdatedCallback.handleMap.remove(handle)
        }
    }

    internal val vtable = UniffiVTableCallbackInterfaceMailboxLiveQueryUpdatedCallback(onUpdate, uniffiFree)

    internal fun register(lib: UniffiLib) {
        lib.uniffi_proton_mail_uniffi_fn_init_callback_vtable_mailboxlivequeryupdatedcallback(vtable)
    }
}
