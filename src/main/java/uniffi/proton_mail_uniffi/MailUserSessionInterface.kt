/*
 * Declares the session operations of the mail core as plain and suspend functions. In UniffiLib,
 * each suspend method has a matching native function that returns a Long future handle, which
 * uniffiRustCallAsync polls, completes and frees. Each plain method's native function instead
 * takes a call status and returns a buffer or object pointer at once. initialize and the three
 * observed-query methods take Kotlin callbacks, which the native side reaches by handle through
 * the registered vtables.
 */
package uniffi.proton_mail_uniffi

import uniffi.proton_api_mail.ConversationFilter
import uniffi.proton_api_mail.MessageMetadataFilter
import uniffi.proton_mail_common.FilteredConversations
import uniffi.proton_mail_common.FilteredMessages
import uniffi.proton_mail_common.LocalConversation
import uniffi.proton_mail_common.LocalLabel
import uniffi.proton_mail_common.LocalMessageMetadata

public interface MailUserSessionInterface {
    fun applicableLabels(): List<LocalLabel>

    suspend fun conversationWithIdAndContext(`id`: ULong, `labelId`: ULong): LocalConversation?

    suspend fun conversationWithIdWithAllMailContext(`id`: ULong): LocalConversation?

    suspend fun conversationWithRemoteId(`id`: kotlin.String): LocalConversation?

    suspend fun executePendingAction()

    suspend fun executePendingActions()

    suspend fun filterConversations(`filter`: ConversationFilter, `labelId`: ULong): FilteredConversations

    suspend fun filterMessages(`filter`: MessageMetadataFilter): FilteredMessages

    suspend fun fork(): kotlin.String

    /**
     * The native function receives mailSettings as the MailUserSettings pointer,
     * displaySenderImage as one Byte, and each string or nullable argument as a serialized buffer.
     */
    suspend fun `imageForSender`(`mailSettings`: MailUserSettings, `address`: kotlin.String, `bimiSelector`: kotlin.String?, `displaySenderImage`: kotlin.Boolean, `size`: kotlin.UInt?, `mode`: kotlin.String?, `format`: kotlin.String?): kotlin.ByteArray

    suspend fun initialize(`cb`: MailUserSessionInitializationCallback)

    suspend fun logout()

    fun messageMetadata(`id`: ULong): LocalMessageMetadata?

    suspend fun messageMetadataWithRemoteId(`remoteId`: kotlin.String): LocalMessageMetadata

    fun movableFolders(): List<LocalLabel>

    fun newFolderLabelsObservedQuery(`cb`: MailboxLiveQueryUpdatedCallback): MailLabelsLiveQuery

    fun newLabelLabelsObservedQuery(`cb`: MailboxLiveQueryUpdatedCallback): MailLabelsLiveQuery

    fun newSystemLabelsObservedQuery(`cb`: MailboxLiveQueryUpdatedCallback): MailLabelsLiveQuery

    suspend fun pollEvents()

    companion object
}
