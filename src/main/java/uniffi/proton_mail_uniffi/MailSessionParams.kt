/*
 * Groups the session, user, mail cache and log directories, a debug-logging flag and optional API
 * environment settings into one mutable value.
 */
package uniffi.proton_mail_uniffi

import uniffi.proton_api_core.ApiEnvConfig

data class MailSessionParams (
    var `sessionDir`: kotlin.String, 
    var `userDir`: kotlin.String, 
    var `mailCacheDir`: kotlin.String, 
    var `logDir`: kotlin.String, 
    var `logDebug`: kotlin.Boolean, 
    var `apiEnvConfig`: ApiEnvConfig? 
) {
    /**
     * Empty companion allows extension functions on MailSessionParams.Companion.
     */
    companion object
}
