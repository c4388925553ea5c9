/*
 * A data class holding one mutable string, text, compared by value.
 */
package uniffi.proton_mail_common

data class AvatarInformation (
    var `text`: kotlin.String
) {
    companion object
}
