/*
 * A data class of a ULong id, a string name and a ULong size.
 */
package uniffi.proton_mail_common

data class LocalAttachmentMetadata (
    var `id`: ULong, 
    var `name`: kotlin.String, 
    var `size`: ULong
) {
    companion object
}
