/*
 * Three stock converters. asIs passes values through, asUuid stores UUIDs as byte arrays via Util,
 * and asTimestamp maps Date to and from Timestamp using epoch milliseconds.
 */
package galmetro.workflow.persistence.sql;

import java.sql.Timestamp;
import java.util.Date;
import java.util.UUID;

public enum ValueConverter implements IValueConverter {
    asIs {
        @Override
        public Object toDbValue(Object value) {
            return value;
        }

        @Override
        public Object fromDbValue(Object value) {
            return value;
        }
    },
    asUuid {
        @Override
        public Object toDbValue(Object value) {
            if(value instanceof UUID){
                return Util.idAsByteArray((UUID)value);
            }
            // Any input that is not a UUID, null included, becomes null instead of raising an
            // error.
            return null;
        }

        @Override
        public Object fromDbValue(Object value) {
            return Util.uuidFromByteArrayObject(value);
        }
    },
    asTimestamp {
        @Override
        public Object toDbValue(Object value) {
            if(value == null){
                return null;
            }
            // The cast assumes a Date, so any other type throws ClassCastException.
            return new Timestamp(((Date)value).getTime());
        }

        @Override
        public Object fromDbValue(Object value) {
            if(value instanceof Timestamp) {
                // Returns a plain Date built from the same millisecond count, not the Timestamp
                // itself.
                return new Date(((Timestamp) value).getTime());
            }
            // Anything that is not a Timestamp, null included, becomes null.
            return null;
        }
    };

}
