package uniffi.proton_api_core

typealias FfiConverterString = uniffi.proton_mail_uniffi.FfiConverterString

data class ApiEnvConfig (
    var `baseUrl`: kotlin.String
) {
    companion object
}
