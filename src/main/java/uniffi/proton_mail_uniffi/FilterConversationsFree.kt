/*
 * Releases the native future behind a handle after its result is taken.
 */
package uniffi.proton_mail_uniffi

internal object FilterConversationsFree: Function1<Long, Unit> {
    override operator fun invoke(future: Long) = UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_rust_buffer(future)
}
