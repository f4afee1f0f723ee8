// Stand-in for the com.android.pc IoC framework: a WHERE clause of AND-joined conditions, values as parameters.
package com.android.pc.ioc.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder mSql = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    private WhereBuilder() {
    }

    /** column op value, e.g. ("userName", "!=", null) -> "userName" IS NOT NULL; ("flag", "LIKE", "NOTIFY%"). */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(column, op, value);
    }

    /** Adds a condition with AND. */
    public WhereBuilder append(String column, String op, Object value) {
        if (mSql.length() > 0) {
            mSql.append(" AND ");
        }
        mSql.append('"').append(column).append('"');
        String o = op.trim();
        if (value == null && (o.equals("=") || o.equals("=="))) {
            mSql.append(" IS NULL");
        } else if (value == null && (o.equals("!=") || o.equals("<>"))) {
            mSql.append(" IS NOT NULL");
        } else {
            mSql.append(' ').append(o).append(" ?");
            mArgs.add(toArg(value));
        }
        return this;
    }

    String sql() {
        return mSql.toString();
    }

    String[] args() {
        return mArgs.toArray(new String[mArgs.size()]);
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }
}
