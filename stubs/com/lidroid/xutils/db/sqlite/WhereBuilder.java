package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the xUtils 2 WHERE builder: joins "column op value" terms with AND into a SQL
 * clause whose values are bound as parameters ("in"/"not in" take an array or collection).
 */
public class WhereBuilder {

    private static final List<String> OPERATORS = Arrays.asList(
            "=", "==", "!=", "<>", "<", "<=", ">", ">=", "like", "not like", "in", "not in");

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        String operator = op.trim().toLowerCase();
        // Only the listed operators pass; xUtils 2 also takes between and not between, which throw
        // IllegalArgumentException here.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (clause.length() > 0) {
            clause.append(" AND ");
        }
        clause.append('"').append(columnName.replace("\"", "")).append('"');
        if (value == null) {
            clause.append(operator.equals("=") || operator.equals("==") ? " IS NULL" : " IS NOT NULL");
        } else if (operator.endsWith("in")) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) values.add(v);
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) values.add(Array.get(value, i));
            } else {
                values.add(value);
            }
            clause.append(' ').append(operator.toUpperCase()).append(" (");
            for (int i = 0; i < values.size(); i++) {
                clause.append(i == 0 ? "?" : ",?");
                args.add(toArg(values.get(i)));
            }
            clause.append(')');
        } else {
            // Values go in as bound "?" parameters; xUtils 2 writes them into the SQL text itself.
            clause.append(' ').append(operator.toUpperCase()).append(" ?");
            args.add(toArg(value));
        }
        return this;
    }

    /** The clause text with "?" placeholders. */
    @Override
    public String toString() {
        return clause.toString();
    }

    /** The values bound to the placeholders, in order. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        if (value instanceof Date) return String.valueOf(((Date) value).getTime());
        return String.valueOf(value);
    }
}
