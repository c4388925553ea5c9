/*
 * A data class with one mutable string, baseUrl, and an empty companion.
 */
package uniffi.proton_api_core

data class ApiEnvConfig (
    var `baseUrl`: kotlin.String
) {
    companion object
}
