/*
 * A data class pairing a ULong id with a string name.
 */
package uniffi.proton_mail_common

data class LocalInlineLabelInfo (
    var `id`: ULong, 
    var `name`: kotlin.String
) {
    companion object
}
