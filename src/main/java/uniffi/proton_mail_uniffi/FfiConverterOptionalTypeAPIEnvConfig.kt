/*
 * Encodes a nullable ApiEnvConfig as a tag byte, followed by the config's baseUrl string only when
 * the tag is 1. read returns null on a zero tag and otherwise delegates to proton_api_core's
 * converter.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

import uniffi.proton_api_core.ApiEnvConfig
import uniffi.proton_api_core.FfiConverterTypeAPIEnvConfig

public object FfiConverterOptionalTypeAPIEnvConfig: FfiConverterRustBuffer<ApiEnvConfig?> {
    override fun read(buf: ByteBuffer): ApiEnvConfig? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeAPIEnvConfig.read(buf)
    }

    override fun allocationSize(value: ApiEnvConfig?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // A baseUrl of 10 UTF-8 bytes gives 1 + 4 + 10 = 15 bytes.
            return 1UL + FfiConverterTypeAPIEnvConfig.allocationSize(value)
        }
    }

    override fun write(value: ApiEnvConfig?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeAPIEnvConfig.write(value, buf)
        }
    }
}
