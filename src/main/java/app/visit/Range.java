/*
 * Abstract holder of an immutable start and end integer pair whose subclasses supply apply()
 * against a SupportSQLiteDatabase.
 */
package app.visit;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Range {
    public final int start;
    public final int end;

    public Range(int start, int end){
        this.start = start;
        this.end = end;
    }

    public abstract void apply(SupportSQLiteDatabase g);
}
