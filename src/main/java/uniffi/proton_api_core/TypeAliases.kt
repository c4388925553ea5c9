/*
 * Lets this package name proton_mail_uniffi's string converter without qualifying it.
 */
package uniffi.proton_api_core

typealias FfiConverterString = uniffi.proton_mail_uniffi.FfiConverterString
