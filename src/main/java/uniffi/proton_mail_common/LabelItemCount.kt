package uniffi.proton_mail_common

/**
 * Unread and total item count.
 */

data class LabelItemCount (
    var `unread`: kotlin.ULong, 
    var `total`: kotlin.ULong
) {
    
    /**
     * The empty companion lets extension functions be declared on LabelItemCount itself.
     */
    companion object
}
