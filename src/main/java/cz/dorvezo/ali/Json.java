/*
 * Wraps org.json values behind one type: parse and wrap turn a JSONObject into a Dict, a JSONArray
 * into an Array and anything else into a plain Json, with JSONObject.NULL becoming null. Dict and
 * Array read through wrap and write through unwrap, so callers pass and receive Json values while
 * the org.json objects underneath hold the raw data.
 */
package cz.dorvezo.ali;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;
import java.util.Optional;

/**
 * A JSON value: a {@link Dict}, an {@link Array} or a plain value (null when absent).
 */
public class Json {
    protected final Object value;

    Json(Object value) {
        this.value = value;
    }

    public static Json parse(String text) {
        try {
            return wrap(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            // Malformed text becomes an unchecked IllegalArgumentException carrying the text, so
            // callers need no checked-exception handling.
            throw new IllegalArgumentException("Not JSON: " + text, e);
        }
    }

    static Json wrap(Object value) {
        if (value instanceof JSONObject) {
            return new Dict((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return new Array((JSONArray) value);
        }
        // An absent key (opt returns null) and a JSON null both end up as a Json whose value is
        // null, so asString returns null for either.
        return new Json(value == JSONObject.NULL ? null : value);
    }

    static Object unwrap(Object value) {
        // Lets a Dict or Array be put into another container: the raw JSONObject or JSONArray is
        // stored, not its wrapper.
        return value instanceof Json ? ((Json) value).value : value;
    }

    public Dict asDict() {
        // Casts without checking, so calling it on an Array or a plain value throws
        // ClassCastException.
        return (Dict) this;
    }

    public Array asArray() {
        return (Array) this;
    }

    public String asString() {
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    public static class Dict extends Json {
        public Dict() {
            this(new JSONObject());
        }

        Dict(JSONObject object) {
            super(object);
        }

        public Json get(String key) {
            return wrap(((JSONObject) value).opt(key));
        }

        public Optional<Integer> getInt(String key) {
            final Object number = ((JSONObject) value).opt(key);
            // Any numeric value is truncated to int, e.g. 2.9 gives 2; a missing key or a string
            // such as "3" gives empty.
            return number instanceof Number ? Optional.of(((Number) number).intValue()) : Optional.empty();
        }

        public Dict put(String key, Object item) {
            try {
                ((JSONObject) value).put(key, unwrap(item));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }
    }

    public static class Array extends Json implements Iterable<Json> {
        public Array() {
            this(new JSONArray());
        }

        Array(JSONArray array) {
            super(array);
        }

        public Array add(Object item) {
            ((JSONArray) value).put(unwrap(item));
            return this;
        }

        @Override
        public Iterator<Json> iterator() {
            final JSONArray array = (JSONArray) value;
            return new Iterator<Json>() {
                // Position of the next item; hasNext reads array.length() on every call, so items
                // added during iteration are still visited.
                private int mIndex;

                @Override
                public boolean hasNext() {
                    return mIndex < array.length();
                }

                @Override
                public Json next() {
                    return wrap(array.opt(mIndex++));
                }
            };
        }
    }
}
