package com.android.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills beans from JSON by their declared field names (static fields skipped). A String field
 * takes any value as its text (numbers as written, objects and arrays as JSON text); int and
 * boolean fields take their values; a List field is a mutable ArrayList of beans or Strings. JSON
 * null gives null, missing keys keep the field's default and unknown keys are ignored.
 */
public final class JsonParser {

    private JsonParser() {
    }

    /**
     * The bean, or null for null, empty or invalid text and for anything but an object.
     */
    public static <T> T parseJSONObject(Class<T> cls, String json) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return toBean(cls, element.getAsJsonObject());
    }

    /**
     * A mutable list of the elements, empty for null, empty or invalid text and for anything but
     * an array.
     */
    public static <T> List<T> parseJSONArray(Class<T> cls, String json) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonArray()) {
            return new ArrayList<>();
        }
        return toList(cls, element.getAsJsonArray());
    }

    /**
     * The bean as JSON text, readable again by parseJSONObject.
     */
    public static String parseObject(Object bean) {
        // Gson leaves out null fields, so on a later read they keep the field's default.
        return new Gson().toJson(bean);
    }

    /**
     * The top-level keys of an object with their values as text (nested objects and arrays as
     * JSON text, JSON null as null), or null when the text is not an object.
     */
    public static Map<String, String> parseMap(String json) {
        JsonElement element = parse(json);
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        // Keeps the keys in the order of the text.
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            map.put(entry.getKey(), toText(entry.getValue()));
        }
        return map;
    }

    private static JsonElement parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            // Accepts any JSON value, including bare numbers and strings, hence the object and
            // array checks in the callers.
            return com.google.gson.JsonParser.parseString(json);
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static String toText(JsonElement element) {
        if (element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            // Strings come back without quotes, numbers as written and booleans as "true" or
            // "false".
            return element.getAsString();
        }
        // Objects and arrays come back as compact JSON text.
        return element.toString();
    }

    private static <T> T toBean(Class<T> cls, JsonObject object) {
        T bean;
        try {
            // The bean needs a no-argument constructor; setAccessible lets it be private. Without
            // one this throws, unlike bad text, which gives null.
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No usable no-argument constructor in " + cls.getName(), e);
        }
        // Walks up the superclasses, so inherited fields are filled too. A field of the same name
        // in both classes gets the same value twice.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || !object.has(field.getName())) {
                    continue;
                }
                setField(bean, field, object.get(field.getName()));
            }
        }
        return bean;
    }

    private static void setField(Object bean, Field field, JsonElement element) {
        Class<?> type = field.getType();
        Object value;
        // JSON null leaves a primitive field at its default instead of failing.
        if (element.isJsonNull()) {
            if (type.isPrimitive()) {
                return;
            }
            value = null;
        } else if (type == String.class) {
            value = toText(element);
        } else if (type == int.class) {
            // An object or array here throws out of the parse instead of giving null.
            value = element.getAsInt();
        } else if (type == boolean.class) {
            // A string is read with Boolean.parseBoolean, so "TRUE" gives true, but 1 and "yes"
            // give false.
            value = element.getAsBoolean();
        } else if (List.class.isAssignableFrom(type) && element.isJsonArray()) {
            value = toList(elementClass(field), element.getAsJsonArray());
        } else {
            // Fields of any other type (long, double, nested beans) are never set from JSON.
            return;
        }
        try {
            field.setAccessible(true);
            field.set(bean, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> elementClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            // Only a plain class argument is used. A raw List, a wildcard or a nested generic such
            // as List<List<String>> falls back to String.
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return String.class;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> toList(Class<T> cls, JsonArray array) {
        List<T> list = new ArrayList<>();
        // In a bean list, elements that are neither null nor objects are dropped, so positions can
        // shift against the JSON. A String list keeps every element.
        for (JsonElement element : array) {
            if (element.isJsonNull()) {
                list.add(null);
            } else if (cls == String.class) {
                list.add((T) toText(element));
            } else if (element.isJsonObject()) {
                list.add(toBean(cls, element.getAsJsonObject()));
            }
        }
        return list;
    }
}
