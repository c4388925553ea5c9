package uniffi.proton_mail_common

/**
 * List of messages with a total count.
 */

data class FilteredMessages (
    var `total`: kotlin.ULong, 
    var `messages`: List<LocalMessageMetadata>
) {
    
    /**
     * The empty companion lets extension functions be declared on FilteredMessages itself.
     */
    companion object
}
