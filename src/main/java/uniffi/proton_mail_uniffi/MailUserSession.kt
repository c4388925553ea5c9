/*
 * Wraps a native mail user session handle so Kotlin code can list labels and folders, look up
 * conversations and message metadata, filter them, run pending actions, poll events and log out
 * through exported native functions on UniffiLib. Each session method runs its native call through
 * callWithPointer. That helper raises a shared call counter, gives the native side a cloned
 * handle, and lowers the counter again afterwards. destroy or close removes the initial count, and
 * whichever decrement reaches zero runs the registered clean action that frees the original
 * handle. Synchronous methods lift the native result at once, while suspend methods only start a
 * native future inside callWithPointer and leave polling, completion, lifting and freeing to
 * uniffiRustCallAsync.
 */
package uniffi.proton_mail_uniffi

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import uniffi.proton_api_mail.ConversationFilter
import uniffi.proton_api_mail.FfiConverterTypeConversationFilter
import uniffi.proton_api_mail.FfiConverterTypeMessageMetadataFilter
import uniffi.proton_api_mail.MessageMetadataFilter
import uniffi.proton_mail_common.FilteredConversations
import uniffi.proton_mail_common.FilteredMessages
import uniffi.proton_mail_common.LocalConversation
import uniffi.proton_mail_common.LocalLabel
import uniffi.proton_mail_common.LocalMessageMetadata

/**
 * Concurrent calls keep the native handle alive through a counter rather than a lock, so destroy
 * may be called while calls are running and the free is deferred until the last of them finishes.
 */
public open class MailUserSession : Disposable, AutoCloseable, MailUserSessionInterface {
    /**
     * Null only for objects built with the NoPointer constructor; session methods never pass this
     * original handle to native code directly, they only clone it in uniffiClonePointer, and the
     * clean action frees it.
     */
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    /**
     * Flipped once by destroy, so repeated destroy or close calls subtract the initial count only
     * once.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference, and each in-flight callWithPointer adds 1. Example:
     * idle 1, during a call 2, destroy with no calls takes it to 0 and frees the handle; if
     * destroy lands mid-call the count goes 2 to 1 and the call's own finally block takes it to 0.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * @suppress
     * This constructor creates an object with no connected Rust object. Any
     * attempt to actually use an object constructed this way will fail.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The clean action is built from the null pointer just assigned, so cleaning this object
        // makes no native call.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registers the free action against this object so that cleanable.clean() can run it once
        // the counter reaches zero.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Clones the Rust-side handle of this object and returns the new pointer.
     */
    fun uniffiClonePointer(): Pointer {
        // Asks the native side for a second handle to the same session; on a NoPointer object the
        // !! throws NullPointerException before any native call is made.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_clone_mailusersession(pointer!!, status)
        }
    }

    /**
     * Subtracts only the owner's count; if calls are still in flight the counter stays above zero
     * and the last call to finish frees the handle instead.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call holds an increment, so the native free cannot overlap
                // a call that is still using the handle.
                cleanable.clean()
            }
        }
    }

    /**
     * Lets the session be used as an AutoCloseable, for example in a use block; repeat calls are
     * no-ops because of destroy's compareAndSet.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Runs block with a cloned handle while holding one count. Throws IllegalStateException when
     * the counter is 0 (destroyed and drained) or at Long.MAX_VALUE, and otherwise always removes
     * its count in finally, even if the clone or block throws.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of a concurrent update.
        do {
            // Read then compareAndSet: if a concurrent destroy takes the counter to 0 between the
            // read and the update, the CAS fails and the loop re-checks instead of reviving a
            // freed object.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // c + 1 would wrap to a negative value at Long.MAX_VALUE, so the increment is refused.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The clone is made after the increment, so the original handle cannot be freed while
            // it is being cloned; block receives the clone, not pointer.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Here the call outlived destroy, so this decrement is the last one and the
                // deferred free happens now.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Calls the native free function on the original handle; does nothing when the pointer is
         * null, which is the NoPointer case.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_free_mailusersession(ptr, status)
                }
            }
        }
    }

    /**
     * Runs synchronously on the calling thread and lifts the native result into a list of
     * LocalLabel; a native error status is raised as MailSessionException through its
     * ErrorHandler.
     */
    @Throws(MailSessionException::class) override fun applicableLabels(): List<LocalLabel> {
        return callWithPointer {
            FfiConverterSequenceTypeLocalLabel.lift(
                    uniffiRustCallWithError(MailSessionException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_applicable_labels(it,  _status)
                })
        }
    }

    /**
     * The counter is held only while the native future is being created. Awaiting happens in
     * uniffiRustCallAsync after callWithPointer has returned, so a destroy during the await can
     * free the original handle without waiting for the future.
     */
    @Throws(MailboxException::class) override suspend fun conversationWithIdAndContext(`id`: ULong, `labelId`: ULong): LocalConversation? {
        // Poll, complete, free and lift are named objects here rather than inline lambdas; id and
        // labelId are lowered as unsigned longs before the future starts.
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_conversation_with_id_and_context(
                    thisPtr,
                    FfiConverterULong.lower(`id`),FfiConverterULong.lower(`labelId`),
            )
        },
        ConversationWithIdAndContextPoll,
        ConversationWithIdAndContextComplete,
        ConversationWithIdAndContextFree,
        // lift function
        ConversationWithIdAndContextLift,
        // Error FFI converter
        MailboxException.ErrorHandler,
        )
    }

    /**
     * Same flow as conversationWithIdAndContext, but only the id is lowered; errors surface as
     * MailboxException and the result may be null.
     */
    @Throws(MailboxException::class) override suspend fun conversationWithIdWithAllMailContext(`id`: ULong): LocalConversation? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_conversation_with_id_with_all_mail_context(
                    thisPtr,
                    FfiConverterULong.lower(`id`),
            )
        },
        ConversationWithIdWithAllMailContextPoll,
        ConversationWithIdWithAllMailContextComplete,
        ConversationWithIdWithAllMailContextFree,
        // lift function
        ConversationWithIdWithAllMailContextLift,
        // Error FFI converter
        MailboxException.ErrorHandler,
        )
    }

    /**
     * The id string is lowered with the converter from uniffi.proton_api_mail, not the one
     * imageForSender uses, and the lifted result may be null.
     */
    @Throws(MailboxException::class) override suspend fun conversationWithRemoteId(`id`: kotlin.String): LocalConversation? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_conversation_with_remote_id(
                    thisPtr,
                    uniffi.proton_api_mail.FfiConverterString.lower(`id`),
            )
        },
        ConversationWithRemoteIdPoll,
        ConversationWithRemoteIdComplete,
        ConversationWithRemoteIdFree,
        // lift function
        ConversationWithRemoteIdLift,
        // Error FFI converter
        MailboxException.ErrorHandler,
        )
    }

    /**
     * Void future: poll, complete and free use the _void FFI variants, and the lift ignores the
     * result and returns Unit; failures map to MailSessionException.
     */
    @Throws(MailSessionException::class) override suspend fun executePendingAction() {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_execute_pending_action(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_void(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * Differs from executePendingAction only in the native function started; the await, the Unit
     * lift and the MailSessionException mapping are the same.
     */
    @Throws(MailSessionException::class) override suspend fun executePendingActions() {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_execute_pending_actions(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_void(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * Filter and labelId are lowered inside callWithPointer, so if lowering throws, the finally
     * block still releases the count.
     */
    @Throws(MailSessionException::class) override suspend fun filterConversations(`filter`: ConversationFilter, `labelId`: ULong): FilteredConversations {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_filter_conversations(
                    thisPtr,
                    FfiConverterTypeConversationFilter.lower(`filter`),FfiConverterULong.lower(`labelId`),
            )
        },
        FilterConversationsPoll,
        FilterConversationsComplete,
        FilterConversationsFree,
        // lift function
        FilterConversationsLift,
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * Single-argument counterpart of filterConversations for message metadata; the named lift
     * produces FilteredMessages.
     */
    @Throws(MailSessionException::class) override suspend fun filterMessages(`filter`: MessageMetadataFilter): FilteredMessages {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_filter_messages(
                    thisPtr,
                    FfiConverterTypeMessageMetadataFilter.lower(`filter`),
            )
        },
        FilterMessagesPoll,
        FilterMessagesComplete,
        FilterMessagesFree,
        // lift function
        FilterMessagesLift,
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * The result arrives through a RustBuffer future, so the _rust_buffer poll, complete and free
     * functions are used and the buffer is lifted to a String.
     */
    @Throws(MailSessionException::class) override suspend fun fork(): kotlin.String {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_fork(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterString.lift(it) },
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * The seven arguments are lowered in declaration order, which must match the native function's
     * parameter order. The nullable bimiSelector, size, mode and format go through Optional
     * converters, so null is accepted, and the result is raw bytes lifted from a RustBuffer.
     */
    @Throws(MailSessionException::class) override suspend fun `imageForSender`(`mailSettings`: MailUserSettings, `address`: kotlin.String, `bimiSelector`: kotlin.String?, `displaySenderImage`: kotlin.Boolean, `size`: kotlin.UInt?, `mode`: kotlin.String?, `format`: kotlin.String?): kotlin.ByteArray {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_image_for_sender(
                    thisPtr,
                    FfiConverterTypeMailUserSettings.lower(`mailSettings`),FfiConverterString.lower(`address`),FfiConverterOptionalString.lower(`bimiSelector`),FfiConverterBoolean.lower(`displaySenderImage`),FfiConverterOptionalUInt.lower(`size`),FfiConverterOptionalString.lower(`mode`),FfiConverterOptionalString.lower(`format`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_rust_buffer(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterByteArray.lift(it) },
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * cb is lowered with its own converter and passed to the native initialize; this suspend call
     * returns Unit only when the native future completes.
     */
    @Throws(MailSessionException::class) override suspend fun initialize(`cb`: MailUserSessionInitializationCallback) {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_initialize(
                    thisPtr,
                    FfiConverterTypeMailUserSessionInitializationCallback.lower(`cb`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_void(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * Only awaits the native logout future; it does not call destroy, so the handle stays
     * allocated until destroy or close runs.
     */
    @Throws(MailSessionException::class) override suspend fun logout() {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_logout(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_void(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        MailSessionException.ErrorHandler,
        )
    }

    /**
     * Synchronous lookup by numeric id; the Optional converter lifts to null when the native side
     * returns no metadata.
     */
    @Throws(MailSessionException::class) override fun messageMetadata(`id`: ULong): LocalMessageMetadata? {
        return callWithPointer {
            FfiConverterOptionalTypeLocalMessageMetadata.lift(
                    uniffiRustCallWithError(MailSessionException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_message_metadata(it,  FfiConverterULong.lower(`id`),_status)
                })
        }
    }

    /**
     * Unlike messageMetadata, the result type is not nullable, and failures map to
     * MailboxException instead of MailSessionException.
     */
    @Throws(MailboxException::class) override suspend fun messageMetadataWithRemoteId(`remoteId`: kotlin.String): LocalMessageMetadata {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_message_metadata_with_remote_id(
                    thisPtr,
                    uniffi.proton_api_mail.FfiConverterString.lower(`remoteId`),
            )
        },
        MessageMetadataWithRemoteIdPoll,
        MessageMetadataWithRemoteIdComplete,
        MessageMetadataWithRemoteIdFree,
        // lift function
        MessageMetadataWithRemoteIdLift,
        // Error FFI converter
        MailboxException.ErrorHandler,
        )
    }

    /**
     * Same shape as applicableLabels, differing only in the native function called.
     */
    @Throws(MailSessionException::class) override fun movableFolders(): List<LocalLabel> {
        return callWithPointer {
            FfiConverterSequenceTypeLocalLabel.lift(
                    uniffiRustCallWithError(MailSessionException.ErrorHandler) { _status ->
                        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_movable_folders(it,  _status)
                })
        }
    }

    /**
     * Uses uniffiRustCall with no error handler, so no exception type is declared; the native
     * result is lifted into a new MailLabelsLiveQuery.
     */
    override fun newFolderLabelsObservedQuery(`cb`: MailboxLiveQueryUpdatedCallback): MailLabelsLiveQuery {
        return callWithPointer {
            FfiConverterTypeMailLabelsLiveQuery.lift(
                    uniffiRustCall() { _status ->
                        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_new_folder_labels_observed_query(it,  FfiConverterTypeMailboxLiveQueryUpdatedCallback.lower(`cb`),_status)
                })
        }
    }

    /**
     * Differs from newFolderLabelsObservedQuery only in the native function called.
     */
    override fun newLabelLabelsObservedQuery(`cb`: MailboxLiveQueryUpdatedCallback): MailLabelsLiveQuery {
        return callWithPointer {
            FfiConverterTypeMailLabelsLiveQuery.lift(
                    uniffiRustCall() { _status ->
                        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_new_label_labels_observed_query(it,  FfiConverterTypeMailboxLiveQueryUpdatedCallback.lower(`cb`),_status)
                })
        }
    }

    /**
     * Same pattern again, with cb lowered by the MailboxLiveQueryUpdatedCallback converter and the
     * result lifted into a MailLabelsLiveQuery.
     */
    override fun newSystemLabelsObservedQuery(`cb`: MailboxLiveQueryUpdatedCallback): MailLabelsLiveQuery {
        return callWithPointer {
            FfiConverterTypeMailLabelsLiveQuery.lift(
                    uniffiRustCall() { _status ->
                        UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_new_system_labels_observed_query(it,  FfiConverterTypeMailboxLiveQueryUpdatedCallback.lower(`cb`),_status)
                })
        }
    }

    /**
     * The only method here whose errors map to EventLoopException; it resolves to Unit once the
     * native future completes.
     */
    @Throws(EventLoopException::class) override suspend fun pollEvents() {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_proton_mail_uniffi_fn_method_mailusersession_poll_events(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_complete_void(future, status) },
        { future -> UniffiLib.INSTANCE.ffi_proton_mail_uniffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        EventLoopException.ErrorHandler,
        )
    }

    /**
     * The empty companion object gives other code a MailUserSession.Companion to which extension
     * functions can be attached.
     */
    companion object
}
