/*
 * Encodes a list of LocalLabel as a 4-byte count followed by each label, delegating every element
 * to proton_mail_common's label converter.
 */
package uniffi.proton_mail_uniffi

import java.nio.ByteBuffer

import uniffi.proton_mail_common.FfiConverterTypeLocalLabel
import uniffi.proton_mail_common.LocalLabel

public object FfiConverterSequenceTypeLocalLabel: FfiConverterRustBuffer<List<LocalLabel>> {
    override fun read(buf: ByteBuffer): List<LocalLabel> {
        // A negative count makes List throw; otherwise exactly that many labels are read in order.
        val len = buf.getInt()
        return List<LocalLabel>(len) {
            FfiConverterTypeLocalLabel.read(buf)
        }
    }

    override fun allocationSize(value: List<LocalLabel>): ULong {
        val sizeForLength = 4UL
        // The total is the sum of each label's id, rid and name sizes, plus the 4-byte count.
        val sizeForItems = value.map { FfiConverterTypeLocalLabel.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LocalLabel>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.iterator().forEach {
            FfiConverterTypeLocalLabel.write(it, buf)
        }
    }
}
