/*
 * A data class of a ULong id, a nullable rid, a subject and two ULong counts.
 */
package uniffi.proton_mail_common

data class LocalConversation (
    var `id`: ULong, 
    var `rid`: kotlin.String?, 
    var `subject`: kotlin.String, 
    var `numMessages`: ULong, 
    var `numUnread`: ULong
) {
    companion object
}
