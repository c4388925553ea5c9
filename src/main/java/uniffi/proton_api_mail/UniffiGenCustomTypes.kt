/*
 * Groups three strings, a MimeType and an unsigned 64-bit msgFlags value in one mutable data
 * class.
 */
package uniffi.proton_api_mail

data class UniffiGenCustomTypes (
    var `cid`: kotlin.String, 
    var `mid`: kotlin.String, 
    var `eid`: kotlin.String, 
    var `mimeType`: MimeType, 
    var `msgFlags`: kotlin.ULong
) {
    companion object
}
