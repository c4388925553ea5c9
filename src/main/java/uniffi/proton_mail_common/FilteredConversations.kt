package uniffi.proton_mail_common

/**
 * List of conversations with a total count.
 */

data class FilteredConversations (
    var `total`: kotlin.ULong, 
    var `conversations`: List<LocalConversation>
) {
    
    /**
     * The empty companion lets extension functions be declared on FilteredConversations itself.
     */
    companion object
}
