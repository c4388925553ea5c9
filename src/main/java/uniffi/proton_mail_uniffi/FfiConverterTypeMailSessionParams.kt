/*
 * Encodes MailSessionParams as a fixed sequence: the four directory strings, the debug-logging
 * boolean, then the optional API environment config. read rebuilds the object by position, and
 * allocationSize sums each field's size so a buffer can be sized before write fills it.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

public object FfiConverterTypeMailSessionParams: FfiConverterRustBuffer<MailSessionParams> {
    override fun read(buf: ByteBuffer): MailSessionParams {
        // Constructor arguments are positional, so this read order must match both the
        // constructor's parameter order and the order used in write.
        return MailSessionParams(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterOptionalTypeAPIEnvConfig.read(buf),
        )
    }

    override fun allocationSize(value: MailSessionParams): ULong {
        return FfiConverterString.allocationSize(value.sessionDir) +
            FfiConverterString.allocationSize(value.userDir) +
            FfiConverterString.allocationSize(value.mailCacheDir) +
            FfiConverterString.allocationSize(value.logDir) +
            FfiConverterBoolean.allocationSize(value.logDebug) +
            FfiConverterOptionalTypeAPIEnvConfig.allocationSize(value.apiEnvConfig)
    }

    override fun write(value: MailSessionParams, buf: ByteBuffer) {
        FfiConverterString.write(value.sessionDir, buf)
        FfiConverterString.write(value.userDir, buf)
        FfiConverterString.write(value.mailCacheDir, buf)
        FfiConverterString.write(value.logDir, buf)
        FfiConverterBoolean.write(value.logDebug, buf)
        FfiConverterOptionalTypeAPIEnvConfig.write(value.apiEnvConfig, buf)
    }
}
