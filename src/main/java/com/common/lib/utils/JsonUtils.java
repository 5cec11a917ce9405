/*
 * Turns objects into JSON text by reflection. Lists become arrays; null, numbers and booleans are
 * written as they are; strings and characters are quoted. Any other object becomes a brace block
 * of its getter values, and appendObject recurses for nested values while toJson and appendList
 * write arrays the same way. isJsonString is a separate check of shape only.
 */
package com.common.lib.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsonUtils {

    public static String toJson(Object object) {
        StringBuffer sb = new StringBuffer();

        // Only a List becomes an array here; other collections and Java arrays go through
        // appendObject as objects.
        if (object instanceof List) {
            sb.append("[");
            List<Object> objectList = (List<Object>) object;
            for (int i = 0; i < objectList.size(); i++) {
                appendObject(sb, objectList.get(i));
                if (i < objectList.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");

        } else {
            appendObject(sb, object);
        }
        return sb.toString();
    }

    /**
     * Collects declared fields, static and private included, subclass fields before superclass
     * fields; it stops at a class without a superclass, so Object and interfaces add none.
     */
    private static List<Field> collectFields(Class<?> clazz, List<Field> fields) {
        if (fields == null) {
            fields = new ArrayList<Field>();
        }
        if (clazz.getSuperclass() != null) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                fields.add(field);
            }
            collectFields(clazz.getSuperclass(), fields);
        }
        return fields;
    }

    private static void appendList(StringBuffer sb, Object object) {
        sb.append("[");
        List<Object> objectList = (List<Object>) object;
        for (int i = 0; i < objectList.size(); i++) {
            appendObject(sb, objectList.get(i));
            if (i < objectList.size() - 1) {
                sb.append(",");
            }
        }
        sb.append("]");
    }

    public static boolean isJsonString(String json) {
        if (!TextUtils.isEmpty(json)) {
            json = json.trim();
            // Only the first and last characters are checked, so "{not json}" passes and " [1] "
            // passes after trimming; null or empty returns false.
            if ((json.startsWith("{") && json.endsWith("}")) || (json.startsWith("[") && json.endsWith("]"))) {
                return true;
            }
        }
        return false;
    }

    private static void appendObject(StringBuffer sb, Object object) {
        if (object == null || object instanceof Number || object instanceof Boolean) {
            sb.append(object);
            return;
        }
        if (object instanceof String || object instanceof Character) {
            sb.append(JSONObject.quote(object.toString()));
            return;
        }
        sb.append("{");

        List<Field> fs = new ArrayList<Field>();
        fs = collectFields(object.getClass(), fs);
        for (int i = 0; i < fs.size(); i++) {
            Field field = fs.get(i);
            String fieldName = field.getName();
            // A field "name" is read through getName(), or isName() if that is missing; with
            // neither, the field is skipped after a stack trace.
            String getMethodName = "get" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
            Method getter = null;
            Object value = null;
            try {
                getter = object.getClass().getMethod(getMethodName);
            } catch (NoSuchMethodException e) {
                String isMethodName = "is" + Character.toUpperCase(fieldName.charAt(0)) + fieldName.substring(1);
                try {
                    getter = object.getClass().getMethod(isMethodName);
                } catch (NoSuchMethodException e2) {
                    e2.printStackTrace();
                }
            }

            if (getter != null) {
                try {
                    value = getter.invoke(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Null values are left out entirely rather than written as null.
            if (value != null) {
                sb.append("\"");
                sb.append(fieldName);
                sb.append("\":");
                // Other numbers such as Float fall to appendObject, which still writes them
                // unquoted; maps and other types become nested objects of their getters.
                if (value instanceof Integer
                        || value instanceof Long
                        || value instanceof Double
                        || value instanceof Boolean) {
                    sb.append(value);
                } else if (value instanceof String) {
                    sb.append(JSONObject.quote(value.toString()));
                } else if (value instanceof List) {
                    appendList(sb, value);
                } else {
                    appendObject(sb, value);
                }
                sb.append(",");
            }
            // After the last field a trailing comma is removed, so an object with no fields, or
            // none with values, gives "{}".
            if (i == fs.size() - 1) {
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
        }
        sb.append("}");
    }
}
