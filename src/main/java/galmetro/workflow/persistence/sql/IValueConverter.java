/*
 * Translates values between entity field form and database form, both ways.
 */
package galmetro.workflow.persistence.sql;

public interface IValueConverter {

    Object toDbValue(Object value);

    Object fromDbValue(Object value);
}
