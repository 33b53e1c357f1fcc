/*
 * Defensive copying of Date values, which ProcessHistoryItem applies both when storing and when
 * returning a time.
 */
package galmetro.workflow.core.util;

import java.util.Date;

public final class DateUtil {

    private DateUtil() {
    }

    /**
     * A copy that later changes to the original do not reach; null stays null.
     */
    public static Date copy(Date date) {
        return date == null ? null : new Date(date.getTime());
    }
}
