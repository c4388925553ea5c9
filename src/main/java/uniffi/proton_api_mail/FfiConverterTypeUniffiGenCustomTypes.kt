/*
 * Serializes UniffiGenCustomTypes as three strings, a MimeType tag and an unsigned long, in that
 * order. read, allocationSize and write each walk cid, mid, eid, mimeType and msgFlags in the same
 * sequence. The bytes only round-trip while all three methods stay aligned with the constructor's
 * parameter order.
 */
package uniffi.proton_api_mail

import java.nio.ByteBuffer

public object FfiConverterTypeUniffiGenCustomTypes : FfiConverterRustBuffer<UniffiGenCustomTypes> {
    override fun read(buf: ByteBuffer): UniffiGenCustomTypes {
        // The three string reads are interchangeable by type, so reordering them would swap cid,
        // mid and eid without any error.
        return UniffiGenCustomTypes(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterTypeMimeType.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * mimeType always adds 4 bytes, so the total is 4 plus the three string sizes plus the
     * msgFlags size.
     */
    override fun allocationSize(value: UniffiGenCustomTypes) = (
            FfiConverterString.allocationSize(value.cid) +
                    FfiConverterString.allocationSize(value.mid) +
                    FfiConverterString.allocationSize(value.eid) +
                    FfiConverterTypeMimeType.allocationSize(value.mimeType) +
                    FfiConverterULong.allocationSize(value.msgFlags)
            )

    override fun write(value: UniffiGenCustomTypes, buf: ByteBuffer) {
        FfiConverterString.write(value.cid, buf)
        FfiConverterString.write(value.mid, buf)
        FfiConverterString.write(value.eid, buf)
        FfiConverterTypeMimeType.write(value.mimeType, buf)
        FfiConverterULong.write(value.msgFlags, buf)
    }
}
