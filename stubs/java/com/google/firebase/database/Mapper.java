// Stand-in for Firebase Realtime Database's class mapping (firebase-database is not served).
// Objects are written through their public getters (getX and isX give the key "x", the leading
// capitals lower-cased); maps are read into objects through the no-argument constructor and the
// setters or fields of those same keys, so absent keys keep the field initialisers. Numbers in the
// tree are Long or Double. Read leniently: a text field from a number gets the number's text, a
// number or boolean field from text parses it; anything else that does not fit is refused.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Mapper {

    /** Java value to tree value: maps of maps, String, Boolean, Long, Double; null when empty. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        } else if (value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof CharSequence || value instanceof Character) {
            return value.toString();
        }
        Map<String, Object> node = FirebaseDatabase.newNode();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                put(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                put(node, String.valueOf(i++), item);
            }
        } else {
            try {
                // Annotations such as Exclude and PropertyName are not read here, so an excluded
                // getter is still written, unlike Firebase.
                for (Method method : value.getClass().getMethods()) {
                    if (isGetter(method)) {
                        put(node, propertyName(method.getName()), method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        put(node, field.getName(), field.get(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            node.put(key, child);
        }
    }

    /** Tree value to what DataSnapshot.getValue() gives: HashMap, or ArrayList for array-like keys. */
    static Object toPlain(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        List<Object> items = items((Map<?, ?>) value);
        if (items != null) {
            List<Object> list = new ArrayList<>();
            for (Object item : items) {
                list.add(toPlain(item));
            }
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    /** The children of an array-like node (keys 0..n, at least half of them present) by index, else null. */
    private static List<Object> items(Map<?, ?> node) {
        int max = -1;
        for (Object key : node.keySet()) {
            Integer index = FirebaseDatabase.asInt((String) key);
            if (index == null || index < 0) {
                return null;
            }
            max = Math.max(max, index);
        }
        if (max >= 2 * node.size()) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            items.add(node.get(String.valueOf(i)));
        }
        return items;
    }

    /** Tree value to the given type. */
    static Object convert(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type instanceof Class ? type : Object.class);
        if (value == null) {
            return null;
        } else if (raw == Object.class) {
            return toPlain(value);
        } else if (raw == String.class) {
            if (value instanceof Map) {
                throw failure(value, raw);
            }
            return String.valueOf(value);
        } else if (raw == boolean.class || raw == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            } else if ("true".equals(value) || "false".equals(value)) {
                return Boolean.valueOf((String) value);
            }
            throw failure(value, raw);
        } else if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            Number number = number(value, raw);
            if (raw == int.class || raw == Integer.class) {
                // An out-of-range Long wraps here, where Firebase refuses a value outside the
                // 32-bit range.
                return number.intValue();
            } else if (raw == long.class || raw == Long.class) {
                return number.longValue();
            } else if (raw == double.class || raw == Double.class) {
                return number.doubleValue();
            }
            throw failure(value, raw);
        } else if (!(value instanceof Map)) {
            throw failure(value, raw);
        }
        Type[] arguments = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : new Type[0];
        if (Collection.class.isAssignableFrom(raw)) {
            List<Object> items = items((Map<?, ?>) value);
            Collection<Object> collection = new ArrayList<>();
            for (Object item : items != null ? items : ((Map<?, ?>) value).values()) {
                collection.add(convert(item, arguments.length > 0 ? arguments[0] : Object.class));
            }
            return collection;
        }
        // A Map target is read as a bean here, and an interface such as Map fails for lack of a
        // constructor, unlike Firebase, which fills a Map with String keys entry by entry.
        return toBean((Map<?, ?>) value, raw);
    }

    private static Number number(Object value, Class<?> raw) {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof String) {
            try {
                return ((String) value).matches("-?[0-9]+") ? (Number) Long.parseLong((String) value) : (Number) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                throw failure(value, raw);
            }
        }
        throw failure(value, raw);
    }

    private static Object toBean(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            Set<String> properties = new HashSet<>();
            for (Method method : type.getMethods()) {
                if (isGetter(method)) {
                    properties.add(propertyName(method.getName()));
                }
            }
            for (Field field : type.getFields()) {
                properties.add(field.getName());
            }
            Map<String, Method> setters = new HashMap<>();
            Map<String, Field> fields = new HashMap<>();
            for (Class<?> current = type; current != null && current != Object.class; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    String name = method.getName();
                    if (name.startsWith("set") && method.getParameterTypes().length == 1 && !Modifier.isStatic(method.getModifiers())
                            && properties.contains(propertyName(name)) && !setters.containsKey(propertyName(name))) {
                        method.setAccessible(true);
                        setters.put(propertyName(name), method);
                    }
                }
                for (Field field : current.getDeclaredFields()) {
                    if (properties.contains(field.getName()) && !fields.containsKey(field.getName()) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            for (Map.Entry<?, ?> entry : node.entrySet()) {
                Method setter = setters.get(entry.getKey());
                Field field = fields.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isGetter(Method method) {
        String name = method.getName();
        return (name.startsWith("get") || name.startsWith("is")) && method.getDeclaringClass() != Object.class
                && !Modifier.isStatic(method.getModifiers()) && method.getReturnType() != void.class
                && method.getParameterTypes().length == 0;
    }

    /** getFirst_name -> first_name, isSelected -> selected, getURL -> url, is_online -> _online. */
    private static String propertyName(String methodName) {
        char[] name = methodName.substring(methodName.startsWith("is") ? 2 : 3).toCharArray();
        for (int i = 0; i < name.length && Character.isUpperCase(name[i]); i++) {
            name[i] = Character.toLowerCase(name[i]);
        }
        return new String(name);
    }

    private static RuntimeException failure(Object value, Class<?> type) {
        return new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }
}
