/*
 * Represents a parsed header value as either one string or a list of strings.
 */
package uniffi.proton_mail_common

sealed class ParsedHeaderValue {
    data class String(val v1: kotlin.String) : ParsedHeaderValue() {
        companion object
    }
    data class Array(val v1: List<kotlin.String>) : ParsedHeaderValue() {
        companion object
    }

    companion object
}
