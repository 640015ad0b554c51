/*
 * Interface whose default apply() ignores the given database, so implementors override it only as
 * needed.
 */
package app.visit;

import androidx.sqlite.db.SupportSQLiteDatabase;

public interface Applier {
    default void apply(SupportSQLiteDatabase g) {

    }
}
