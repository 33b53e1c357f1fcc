/*
 * Packs a UUID into 16 big-endian bytes, most significant half first, and unpacks such an array in
 * the same order, so the two methods are inverses.
 */
package galmetro.workflow.persistence.sql;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Converts ids to and from the 16 bytes of a binary column.
 */
public final class Util {

    private Util() {
    }

    public static byte[] idAsByteArray(UUID id) {
        return ByteBuffer.allocate(16)
                .putLong(id.getMostSignificantBits())
                .putLong(id.getLeastSignificantBits())
                .array();
    }

    public static UUID uuidFromByteArrayObject(Object value) {
        // A NULL column maps to a null id; idAsByteArray has no such branch and needs a non-null
        // id.
        if (value == null) {
            return null;
        }
        // The first 16 bytes are read; a shorter array throws BufferUnderflowException.
        ByteBuffer buffer = ByteBuffer.wrap((byte[]) value);
        return new UUID(buffer.getLong(), buffer.getLong());
    }
}
