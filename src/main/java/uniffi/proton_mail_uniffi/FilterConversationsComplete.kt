/*
 * Completes the native future, then copies its capacity, length and data pointer into the common
 * module's RustBuffer, turning the sizes into unsigned longs, because the filtered-conversations
 * converter expects that type.
 */
package uniffi.proton_mail_uniffi

internal object FilterConversationsComplete: Function2<Long, UniffiRustCallStatus, uniffi.proton_mail_common.RustBuffer.ByValue> {
    override operator fun invoke(future: Long, status: UniffiRustCallStatus): uniffi.proton_mail_common.RustBuffer.ByValue {
        return UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(future, status).let {
            // Re-wrap the buffer as the common module's RustBuffer type
            uniffi.proton_mail_common.RustBuffer.create(it.capacity.toULong(), it.len.toULong(), it.data)
        }
    }
}
