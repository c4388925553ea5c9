/*
 * Wraps the native user settings that imageForSender takes; CLEANER frees the pointer once the
 * wrapper becomes unreachable, and uniffiClonePointer returns a native clone.
 */
package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer

public open class MailUserSettings(protected val pointer: Pointer) {
    protected val cleanable: UniffiCleaner.Cleanable =
        UniffiLib.CLEANER.register(this, UniffiFreeAction(pointer, UniffiLib.INSTANCE::uniffi_proton_mail_uniffi_fn_free_mailusersettings))

    fun uniffiClonePointer(): Pointer = uniffiRustCall { status ->
        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_clone_mailusersettings(pointer, status)
    }
}
