/*
 * Names the three sort keys that a MessageMetadataFilter sort field can take.
 */
package uniffi.proton_api_mail

enum class MessageMetadataSortMode {
    TIME,
    SIZE,
    ID;
    companion object
}
