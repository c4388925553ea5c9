/*
 * Loads the native mail core through JNA and declares its entry points. findLibraryName chooses
 * the library name; INSTANCE loads the library once and registers both callback vtables; CLEANER
 * is the cleaner the object wrappers register their free actions with. Synchronous functions take
 * a UniffiRustCallStatus that the native side fills in and uniffiRustCall checks. Functions behind
 * suspend methods return a Long future handle instead, which uniffiRustCallAsync drives with the
 * poll, complete and free functions.
 */
package uniffi.proton_mail_uniffi

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * The library's name, unless the system property uniffi.component.<name>.libraryOverride names
 * another.
 */
internal fun findLibraryName(componentName: String): String {
    // For proton_mail_uniffi the property read is
    // uniffi.component.proton_mail_uniffi.libraryOverride, and its value is used as given.
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    // proton_mail_uniffi becomes uniffi_proton_mail_uniffi, which JNA maps to the platform file
    // name, for example libuniffi_proton_mail_uniffi.so on Linux.
    return "uniffi_$componentName"
}

/**
 * The native mail core's functions, as JNA calls them.
 */
internal interface UniffiLib : Library {
    /**
     * Creating CLEANER does not touch INSTANCE; the library loads only when something first
     * reaches a native function through INSTANCE.
     */
    companion object {
        /**
         * Loaded on first use; the callback vtables are registered once, right after the load.
         */
        internal val INSTANCE: UniffiLib by lazy {
            // The default lazy mode is synchronized, so threads that race on first access load the
            // library and register the vtables only once; if Native.load throws, nothing is cached
            // and the next access tries again.
            Native.load(findLibraryName("proton_mail_uniffi"), UniffiLib::class.java).also { lib ->
                uniffiCallbackInterfaceMailboxLiveQueryUpdatedCallback.register(lib)
                // Both registrations finish before INSTANCE is handed out, so any native call made
                // through INSTANCE comes after both vtables are in place.
                uniffiCallbackInterfaceMailUserSessionInitializationCallback.register(lib)
            }
        }

        /**
         * Cleaner.create starts one cleaner thread, and free actions triggered by unreachability
         * run on it, not on the caller's thread.
         */
        internal val CLEANER = UniffiCleaner()
    }

    fun ffi_proton_mail_uniffi_rustbuffer_alloc(size: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun ffi_proton_mail_uniffi_rustbuffer_free(buf: RustBuffer.ByValue, status: UniffiRustCallStatus)
    /**
     * The common module's buffer functions, exposed through this library with the common
     * RustBuffer type.
     */
    fun ffi_proton_mail_common_rustbuffer_alloc(size: Long, status: UniffiRustCallStatus): uniffi.proton_mail_common.RustBuffer.ByValue
    fun ffi_proton_mail_common_rustbuffer_free(buf: uniffi.proton_mail_common.RustBuffer.ByValue, status: UniffiRustCallStatus)

    /**
     * Poll passes the continuation callback and, as data, the continuation's handle; the callback
     * reports 0 when ready and anything else to poll again.
     */
    fun ffi_proton_mail_uniffi_rust_future_poll_rust_buffer(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long)
    /**
     * Called once poll has reported ready; it returns this module's RustBuffer, which
     * MessageMetadataWithRemoteIdComplete rebuilds for the common converters.
     */
    fun ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(handle: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * uniffiRustCallAsync calls free in a finally block, so the future is released even when
     * completion throws or the coroutine is cancelled.
     */
    fun ffi_proton_mail_uniffi_rust_future_free_rust_buffer(handle: Long)
    /**
     * The same poll, complete and free protocol, for futures with no result value: complete_void
     * only fills in the status.
     */
    fun ffi_proton_mail_uniffi_rust_future_poll_void(handle: Long, callback: UniffiRustFutureContinuationCallback, data: Long)
    fun ffi_proton_mail_uniffi_rust_future_complete_void(handle: Long, status: UniffiRustCallStatus)
    fun ffi_proton_mail_uniffi_rust_future_free_void(handle: Long)

    /**
     * A JNA Structure parameter is passed by reference, so the vtable object must stay reachable
     * for as long as native code may call through it.
     */
    fun uniffi_proton_mail_uniffi_fn_init_callback_vtable_mailboxlivequeryupdatedcallback(vtable: UniffiVTableCallbackInterfaceMailboxLiveQueryUpdatedCallback)
    fun uniffi_proton_mail_uniffi_fn_init_callback_vtable_mailusersessioninitializationcallback(vtable: UniffiVTableCallbackInterfaceMailUserSessionInitializationCallback)

    /**
     * Each object type has a clone and free pair: free is what UniffiFreeAction runs, and clone
     * gives the pointer that uniffiClonePointer returns.
     */
    fun uniffi_proton_mail_uniffi_fn_clone_mailusersession(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_free_mailusersession(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_proton_mail_uniffi_fn_clone_mailusersettings(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_free_mailusersettings(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_proton_mail_uniffi_fn_clone_decryptedmessagebody(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_free_decryptedmessagebody(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_proton_mail_uniffi_fn_clone_maillabelslivequery(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_free_maillabelslivequery(ptr: Pointer, status: UniffiRustCallStatus)
    fun uniffi_proton_mail_uniffi_fn_clone_mailboxconversationmessageslivequery(ptr: Pointer, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_free_mailboxconversationmessageslivequery(ptr: Pointer, status: UniffiRustCallStatus)

    /**
     * Synchronous methods take the session pointer first and a status last, and return a
     * serialized buffer or an object pointer directly.
     */
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_applicable_labels(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Async methods take no status: they return a future handle at once, and their errors come
     * later through the complete function's status.
     */
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_conversation_with_id_and_context(ptr: Pointer, id: Long, labelId: Long): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_conversation_with_id_with_all_mail_context(ptr: Pointer, id: Long): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_conversation_with_remote_id(ptr: Pointer, id: RustBuffer.ByValue): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_execute_pending_action(ptr: Pointer): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_execute_pending_actions(ptr: Pointer): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_filter_conversations(ptr: Pointer, filter: RustBuffer.ByValue, labelId: Long): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_filter_messages(ptr: Pointer, filter: RustBuffer.ByValue): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_fork(ptr: Pointer): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_image_for_sender(ptr: Pointer, mailSettings: Pointer, address: RustBuffer.ByValue, bimiSelector: RustBuffer.ByValue, displaySenderImage: Byte, size: RustBuffer.ByValue, mode: RustBuffer.ByValue, format: RustBuffer.ByValue): Long
    /**
     * The callback arrives as a Long handle, which the native side later passes back through the
     * registered vtable.
     */
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_initialize(ptr: Pointer, cb: Long): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_logout(ptr: Pointer): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_message_metadata(ptr: Pointer, id: Long, status: UniffiRustCallStatus): RustBuffer.ByValue
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_message_metadata_with_remote_id(ptr: Pointer, remoteId: RustBuffer.ByValue): Long
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_movable_folders(ptr: Pointer, status: UniffiRustCallStatus): RustBuffer.ByValue
    /**
     * Returns the new query's object pointer; cb is the handle of a
     * MailboxLiveQueryUpdatedCallback.
     */
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_new_folder_labels_observed_query(ptr: Pointer, cb: Long, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_new_label_labels_observed_query(ptr: Pointer, cb: Long, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_new_system_labels_observed_query(ptr: Pointer, cb: Long, status: UniffiRustCallStatus): Pointer
    fun uniffi_proton_mail_uniffi_fn_method_mailusersession_poll_events(ptr: Pointer): Long
}
