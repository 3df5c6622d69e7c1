/*
 * Fills objects of a given class from JSON by reflection. toObject creates an instance through its
 * no-arg constructor and walks the declared fields of the class and its superclasses, and toValue
 * converts each JSON value to the field's type, recursing into arrays, collections and nested
 * objects. fromJson is the standalone entry point; onReadData is the reader entry point, run after
 * DataReader has parsed a response, and it takes the target class from the data holder instance.
 * The only state kept between calls is the root key set by the builder.
 */
package com.cyneno.android.tool.data.datareader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Maps JSON onto plain objects by their fields. A field takes the key named by its
 * SerializedName, the project's own or Gson's, else its own name. Keys the JSON lacks, nulls and
 * values that do not fit leave the field as it was. A String field takes any value as text, so
 * an object or array comes in as its JSON.
 * As a reader it puts into allData one object of the data holder's class per item under root.
 */
public class Xson<T> extends DataReader {

    /**
     * Null for instances made by the public constructor, which read the whole parsed response.
     */
    private String root;

    public Xson() {
        // An instance made this way has no data holder, so as a reader it fills no items; fromJson
        // needs no holder.
        super(new Builder<T>(null));
    }

    private Xson(Builder<T> builder) {
        super(builder);
        root = builder.root;
    }

    /**
     * An array class reads a JSON array, any other class a JSON object. Null when the text is
     * not such JSON.
     */
    public <E> E fromJson(String json, Class<E> cls) {
        try {
            // For example, String[].class with "[1,2]" parses the array, and toValue converts each
            // item, giving {"1","2"}.
            Object value = cls.isArray() ? new JSONArray(json) : new JSONObject(json);
            return cls.cast(toValue(value, cls, cls));
        } catch (Exception e) {
            // Every parse or conversion failure is printed and turned into null, so a null result
            // does not say which step failed.
            e.printStackTrace();
            return null;
        }
    }

    public <E> E fromJson(JSONObject json, Class<E> cls) {
        try {
            // Unlike the String overload, this one has no array branch, so cls must be a class
            // with a no-arg constructor.
            return toObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onReadData(Object json, Vector allData) throws Exception {
        // With a root set, the items come from that key of a top-level object; a top-level array
        // is used as it is even when root is set.
        Object node = root != null && json instanceof JSONObject ? ((JSONObject) json).opt(root) : json;
        // Only the holder's runtime class is used; the holder instance itself is never filled.
        Class<?> cls = getDataHolder().getClass();
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                // Null and JSON-null items are dropped, so allData can hold fewer items than the
                // array.
                Object item = toValue(array.opt(i), cls, cls);
                if (item != null) {
                    allData.add(item);
                }
            }
        } else if (node instanceof JSONObject) {
            // A single object gives a one-item list; any other node, including a missing root key,
            // adds nothing.
            allData.add(toObject((JSONObject) node, cls));
        }
    }

    private static <E> E toObject(JSONObject json, Class<E> cls) throws Exception {
        // Requires a no-arg constructor, which may be private; without one this throws, and the
        // whole read or fromJson call fails.
        Constructor<E> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        E object = constructor.newInstance();
        // Subclass fields are visited first. A superclass field with the same key is then set from
        // the same JSON value.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = keyOf(field);
                // Static and synthetic fields are skipped, and so is any field whose key is
                // absent, so absent keys keep whatever the constructor set.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !json.has(name)) {
                    continue;
                }
                try {
                    // The generic type carries the element type of a field such as List<Foo>,
                    // which the collection branch needs.
                    Object value = toValue(json.get(name), field.getType(), field.getGenericType());
                    // A null result, from a JSON null, leaves the field's current value in place.
                    if (value != null) {
                        field.setAccessible(true);
                        field.set(object, value);
                    }
                } catch (Exception e) {
                    // a value of another shape: the field keeps its default
                }
            }
        }
        return object;
    }

    private static String keyOf(Field field) {
        com.cyneno.android.tool.data.annotations.SerializedName own =
                field.getAnnotation(com.cyneno.android.tool.data.annotations.SerializedName.class);
        // When a field carries both annotations, the project's own annotation wins.
        if (own != null) {
            return own.value();
        }
        com.google.gson.annotations.SerializedName gson =
                field.getAnnotation(com.google.gson.annotations.SerializedName.class);
        return gson != null ? gson.value() : field.getName();
    }

    private static Object toValue(Object value, Class<?> type, Type genericType) throws Exception {
        // Every caller reads null as "leave as is": fields keep their value, and array slots keep
        // their default.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            // Any value becomes text: 5 gives "5", and an object gives its JSON.
            return value.toString();
        }
        if (type == JSONObject.class) {
            return value instanceof JSONObject ? value : new JSONObject(value.toString());
        }
        if (type == JSONArray.class) {
            return value instanceof JSONArray ? value : new JSONArray(value.toString());
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed, so 3.9 into an int gives 3. Strings are parsed, so "3.9" into
            // an int throws and the field keeps its default.
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            // Values that are not Boolean become true only for the text "true", ignoring case; for
            // example, 1 gives false.
            return value instanceof Boolean ? value : Boolean.valueOf(value.toString());
        }
        if (type.isArray()) {
            // A string holding JSON array text is parsed as well, e.g. "[1,2]".
            JSONArray array = toArray(value);
            Class<?> itemType = type.getComponentType();
            Object result = Array.newInstance(itemType, array.length());
            for (int i = 0; i < array.length(); i++) {
                Object item = toValue(array.opt(i), itemType, itemType);
                if (item != null) {
                    // A null item leaves its slot at the component default: 0 for int[], null for
                    // object arrays.
                    Array.set(result, i, item);
                }
            }
            return result;
        }
        if (Collection.class.isAssignableFrom(type)) {
            JSONArray array = toArray(value);
            // A raw collection, or a type argument that is not a plain class such as List<?
            // extends Foo>, gives items left as parsed JSON values.
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    itemType = (Class<?>) arg;
                }
            }
            Collection<Object> result;
            // Uses the first of these classes the declared type accepts: a List or Collection
            // field gets an ArrayList, a Set a LinkedHashSet, and a Queue or Deque a LinkedList.
            if (type.isAssignableFrom(ArrayList.class)) {
                result = new ArrayList<>();
            } else if (type.isAssignableFrom(LinkedHashSet.class)) {
                result = new LinkedHashSet<>();
            } else if (type.isAssignableFrom(LinkedList.class)) {
                result = new LinkedList<>();
            } else if (type.isAssignableFrom(Vector.class)) {
                result = new Vector<>();
            } else {
                // Any other collection type is created through its own no-arg constructor.
                @SuppressWarnings("unchecked")
                Collection<Object> created = (Collection<Object>) type.getDeclaredConstructor().newInstance();
                result = created;
            }
            for (int i = 0; i < array.length(); i++) {
                // Unlike the array branch, null items are added here as null entries.
                result.add(toValue(array.opt(i), itemType, itemType));
            }
            return result;
        }
        // An Object field takes the parsed value as it is, a JSONObject included.
        if (value instanceof JSONObject && type != Object.class) {
            return toObject((JSONObject) value, type);
        }
        // Whatever reaches this line must already be of the type: an Integer for a Number field
        // passes, while a String for a Date field throws and the field keeps its default.
        return type.cast(value);
    }

    private static JSONArray toArray(Object value) throws JSONException {
        // A value that is not an array is parsed as array text, so a plain string like "abc"
        // throws.
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
    }

    /**
     * The root is fixed per builder, and setDataHolder decides the class the items are made of.
     */
    public static class Builder<T> extends DataReader.Builder<T> {
        private String root;

        /**
         * root is the key of the items in the response; null reads the whole response.
         */
        public Builder(String root) {
            this.root = root;
        }

        @Override
        public Xson<T> build() {
            return new Xson<>(this);
        }
    }
}
