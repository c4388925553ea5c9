/*
 * A data class holding two mutable strings, address and name, compared by value.
 */
package uniffi.proton_api_mail

data class MessageAddress (
    var `address`: kotlin.String, 
    var `name`: kotlin.String
) {
    companion object
}
