// Stand-in for the com.android.pc IoC framework: a SELECT over one entity class.
package com.android.pc.ioc.db.sqlite;

public class Selector {
    private final Class<?> mType;
    private WhereBuilder mWhere;

    private Selector(Class<?> type) {
        mType = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        mWhere = WhereBuilder.b(column, op, value);
        return this;
    }

    /** Adds a condition with AND. */
    public Selector and(String column, String op, Object value) {
        if (mWhere == null) {
            return where(column, op, value);
        }
        mWhere.append(column, op, value);
        return this;
    }

    Class<?> getType() {
        return mType;
    }

    WhereBuilder getWhere() {
        return mWhere;
    }
}
