/*
 * Lists the five MIME content types this package names, as used by UniffiGenCustomTypes.mimeType.
 */
package uniffi.proton_api_mail

enum class MimeType {
    TEXT_PLAIN,
    TEXT_HTML,
    MULTIPART_MIXED,
    MULTIPART_RELATED,
    MESSAGE_RFC822;
    companion object
}
