/*
 * Completes the native future for this call and returns its raw result buffer, writing any failure
 * into the status passed in.
 */
package uniffi.proton_mail_uniffi

internal object ConversationWithIdWithAllMailContextComplete: Function2<Long, UniffiRustCallStatus, RustBuffer.ByValue> {
    override operator fun invoke(future: Long, status: UniffiRustCallStatus) = UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(future, status)
}
