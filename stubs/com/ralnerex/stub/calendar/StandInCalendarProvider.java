/*
 * Stand-in for the device's calendar provider (android.provider.CalendarContract, authority
 * "com.android.calendar"), which the host brings on a phone and Robolectric does not have. It keeps
 * calendars, events and reminders in memory, as lists of rows, with the columns AgendaHelper reads
 * and writes, and it understands the selections AgendaHelper builds: comparisons (=, <, >, LIKE) of
 * a column with a number, a quoted string or a bound ? argument, joined with AND / OR and brackets.
 * It starts with the phone owner's own calendar and a read-only holidays calendar.
 */
package com.ralnerex.stub.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInCalendarProvider extends ContentProvider {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Long> nextIds = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        for (String table : new String[] {"calendars", "events", "reminders"}) {
            tables.put(table, new ArrayList<Map<String, Object>>());
            nextIds.put(table, 1L);
        }
        ContentValues holidays = new ContentValues();
        holidays.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Holidays");
        holidays.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_READ);
        insertRow("calendars", holidays);
        ContentValues own = new ContentValues();
        own.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Phone");
        own.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        insertRow("calendars", own);
        return true;
    }

    /** The rows of a table ("calendars", "events", "reminders"), as stored. */
    public synchronized List<Map<String, Object>> rows(final String table) {
        return new ArrayList<>(tables.get(table));
    }

    @Override
    public synchronized Cursor query(final Uri uri, final String[] projection, final String selection,
                                     final String[] selectionArgs, final String sortOrder) {
        final String table = table(uri);
        final List<Map<String, Object>> found = select(table, uri, selection, selectionArgs);
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            // Only the first word names the sort column, and a second word may say DESC. Any
            // further keys are ignored, while the real provider hands the whole ORDER BY to
            // SQLite.
            final String[] order = sortOrder.trim().split("\\s+");
            Comparator<Map<String, Object>> comparator = new Comparator<Map<String, Object>>() {
                @Override
                public int compare(final Map<String, Object> a, final Map<String, Object> b) {
                    return compareValues(a.get(order[0]), b.get(order[0]));
                }
            };
            if (order.length > 1 && "DESC".equalsIgnoreCase(order[1])) {
                comparator = comparator.reversed();
            }
            found.sort(comparator);
        }
        String[] columns = projection;
        // With a null projection, only columns that some matched row holds are returned, so an
        // empty result gives a cursor with no columns. The real provider returns every column of
        // the table.
        if (columns == null) {
            final List<String> all = new ArrayList<>();
            for (Map<String, Object> row : found) {
                for (String column : row.keySet()) {
                    if (!all.contains(column)) {
                        all.add(column);
                    }
                }
            }
            columns = all.toArray(new String[0]);
        }
        final MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : found) {
            final Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(final Uri uri, final ContentValues values) {
        final String table = table(uri);
        // Values are stored exactly as given. No required column is checked and no calendar
        // permission is needed, while the real provider rejects an event that lacks a start time
        // or a time zone.
        return ContentUris.withAppendedId(base(table), insertRow(table, values));
    }

    @Override
    public synchronized int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final String table = table(uri);
        final List<Map<String, Object>> found = select(table, uri, selection, selectionArgs);
        tables.get(table).removeAll(found);
        if ("events".equals(table)) {
            for (Map<String, Object> event : found) {
                final Object eventId = event.get(CalendarContract.Events._ID);
                tables.get("reminders").removeIf(r -> eventId.equals(r.get(CalendarContract.Reminders.EVENT_ID)));
            }
        }
        return found.size();
    }

    @Override
    public synchronized int update(final Uri uri, final ContentValues values, final String selection,
                                   final String[] selectionArgs) {
        final List<Map<String, Object>> found = select(table(uri), uri, selection, selectionArgs);
        for (Map<String, Object> row : found) {
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
        }
        return found.size();
    }

    private long insertRow(final String table, final ContentValues values) {
        final long id = nextIds.get(table);
        nextIds.put(table, id + 1);
        final Map<String, Object> row = new LinkedHashMap<>();
        row.put("_id", id);
        for (String key : values.keySet()) {
            row.put(key, values.get(key));
        }
        tables.get(table).add(row);
        return id;
    }

    private static String table(final Uri uri) {
        final List<String> segments = uri.getPathSegments();
        final String table = segments.isEmpty() ? "" : segments.get(0);
        if (!"calendars".equals(table) && !"events".equals(table) && !"reminders".equals(table)) {
            throw new IllegalArgumentException("unknown calendar uri " + uri);
        }
        return table;
    }

    private static Uri base(final String table) {
        return Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + table);
    }

    /** The rows of the table that the uri (with or without a row id) and the selection pick. */
    private List<Map<String, Object>> select(final String table, final Uri uri, final String selection,
                                             final String[] selectionArgs) {
        final List<String> segments = uri.getPathSegments();
        final Long id = segments.size() > 1 ? Long.valueOf(segments.get(1)) : null;
        final List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> row : tables.get(table)) {
            if ((id == null || id.equals(row.get("_id")))
                    && (selection == null || selection.trim().isEmpty()
                    || new Where(selection, selectionArgs, row).matches())) {
                found.add(row);
            }
        }
        return found;
    }

    private static int compareValues(final Object a, final Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    /** Evaluates a selection on one row: or := and (OR and)*, and := term (AND term)*, term := ( or ) | column op value. */
    private static final class Where {
        private static final Pattern TOKEN = Pattern.compile("\\s*(\\(|\\)|\\?|'(?:[^']|'')*'|-?\\d+(?:\\.\\d+)?|<=|>=|!=|<>|=|<|>|[A-Za-z_][A-Za-z0-9_.]*)");
        private final List<String> tokens = new ArrayList<>();
        private final String[] args;
        private final Map<String, Object> row;
        private int position;
        private int nextArg;

        Where(final String selection, final String[] args, final Map<String, Object> row) {
            this.args = args;
            this.row = row;
            final Matcher matcher = TOKEN.matcher(selection);
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                tokens.add(matcher.group(1));
                end = matcher.end();
            }
            if (!selection.substring(end).trim().isEmpty()) {
                throw new IllegalArgumentException("cannot read selection: " + selection);
            }
        }

        boolean matches() {
            final boolean result = or();
            if (position != tokens.size()) {
                throw new IllegalArgumentException("cannot read selection at " + tokens.get(position));
            }
            return result;
        }

        private boolean or() {
            boolean result = and();
            while (position < tokens.size() && "OR".equalsIgnoreCase(tokens.get(position))) {
                position++;
                result = and() | result;
            }
            return result;
        }

        private boolean and() {
            boolean result = term();
            while (position < tokens.size() && "AND".equalsIgnoreCase(tokens.get(position))) {
                position++;
                result = term() & result;
            }
            return result;
        }

        private boolean term() {
            if ("(".equals(tokens.get(position))) {
                position++;
                final boolean result = or();
                position++; // ")"
                return result;
            }
            // A column the row lacks reads as null and makes the comparison false, whereas SQLite
            // fails on an unknown column name. IS NULL, NOT, IN and SQL functions are not
            // understood at all.
            final Object left = row.get(tokens.get(position++));
            final String operator = tokens.get(position++).toUpperCase(Locale.ROOT);
            final Object right = value(tokens.get(position++));
            if (left == null || right == null) {
                return false;
            }
            switch (operator) {
                case "LIKE":
                    return like(String.valueOf(left), String.valueOf(right));
                case "=":
                    return compare(left, right) == 0;
                case "!=":
                case "<>":
                    return compare(left, right) != 0;
                case "<":
                    return compare(left, right) < 0;
                case ">":
                    return compare(left, right) > 0;
                case "<=":
                    return compare(left, right) <= 0;
                case ">=":
                    return compare(left, right) >= 0;
                default:
                    throw new IllegalArgumentException("unknown operator " + operator);
            }
        }

        private Object value(final String token) {
            if ("?".equals(token)) {
                return args[nextArg++];
            }
            if (token.startsWith("'")) {
                return token.substring(1, token.length() - 1).replace("''", "'");
            }
            return token.contains(".") ? Double.valueOf(token) : (Object) Long.valueOf(token);
        }

        /** Numbers compare as numbers (also a number stored as text), everything else as text. */
        private static int compare(final Object left, final Object right) {
            final Double l = number(left);
            final Double r = number(right);
            if (l != null && r != null) {
                return Double.compare(l, r);
            }
            return String.valueOf(left).compareTo(String.valueOf(right));
        }

        private static Double number(final Object value) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            try {
                return Double.valueOf(String.valueOf(value));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** SQLite's LIKE: % any run, _ any one character, ASCII letters without case. */
        private static boolean like(final String value, final String pattern) {
            final StringBuilder regex = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                if (c == '%') {
                    regex.append(".*");
                } else if (c == '_') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(c)));
                }
            }
            return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
        }
    }
}
