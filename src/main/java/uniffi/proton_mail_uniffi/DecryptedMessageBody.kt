/*
 * Wraps a native object pointer and registers a cleanup action with UniffiLib.CLEANER that calls
 * the native free function on it. uniffiClonePointer asks the native side for another pointer to
 * the same object.
 */
package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer

public open class DecryptedMessageBody(protected val pointer: Pointer) {
    protected val cleanable: UniffiCleaner.Cleanable =
        UniffiLib.CLEANER.register(this, UniffiFreeAction(pointer, UniffiLib.INSTANCE::uniffi_proton_mail_uniffi_fn_free_decryptedmessagebody))

    fun uniffiClonePointer(): Pointer = uniffiRustCall { status ->
        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_clone_decryptedmessagebody(pointer, status)
    }
}
