/*
 * Polls the native future through the shared buffer entry point; the native side later invokes the
 * callback with the given continuation handle.
 */
package uniffi.proton_mail_uniffi

internal object ConversationWithIdAndContextPoll: Function3<Long, UniffiRustFutureContinuationCallback, Long, Unit> {
    override operator fun invoke(future: Long, callback: UniffiRustFutureContinuationCallback, continuation: Long) = UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_rust_buffer(future, callback, continuation)
}
