/*
 * A data class of a ULong id, a nullable string rid and a name.
 */
package uniffi.proton_mail_common

data class LocalLabel (
    var `id`: ULong, 
    var `rid`: kotlin.String?, 
    var `name`: kotlin.String
) {
    companion object
}
