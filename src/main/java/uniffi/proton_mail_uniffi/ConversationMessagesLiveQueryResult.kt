/*
 * A data class pairing a ULong messageIdToOpen with a MailboxConversationMessagesLiveQuery.
 */
package uniffi.proton_mail_uniffi

data class ConversationMessagesLiveQueryResult (
    var `messageIdToOpen`: ULong, 
    var `query`: MailboxConversationMessagesLiveQuery
) {
    companion object
}
