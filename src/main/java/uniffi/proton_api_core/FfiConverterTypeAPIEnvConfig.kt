/*
 * Serializes an ApiEnvConfig as its single baseUrl string, a 4-byte length followed by the UTF-8
 * bytes. read, write and allocationSize must keep the same field order, so a field added to the
 * class needs to go into all three.
 */
package uniffi.proton_api_core

import java.nio.ByteBuffer
import uniffi.proton_mail_uniffi.FfiConverterRustBuffer

public object FfiConverterTypeAPIEnvConfig: FfiConverterRustBuffer<ApiEnvConfig> {
    override fun read(buf: ByteBuffer): ApiEnvConfig {
        return ApiEnvConfig(
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: ApiEnvConfig) = (
            FfiConverterString.allocationSize(value.`baseUrl`)
    )

    override fun write(value: ApiEnvConfig, buf: ByteBuffer) {
        FfiConverterString.write(value.`baseUrl`, buf)
    }
}
