/*
 * Stand-in for the liveness SDK's parameter helper (not served): builds the subclass's parameter
 * object from a Bundle whose keys are the object's field names (a JSON text fills an object
 * field), and sets single fields by key.
 */
package com.alibaba.security.biometrics.service.util.params;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

public class ParamsHelper<T> {
    private static final Gson GSON = new Gson();

    private final T params;

    @SuppressWarnings("unchecked")
    public ParamsHelper(Bundle bundle) {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            params = type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (bundle == null) {
            return;
        }
        for (String key : bundle.keySet()) {
            Field field = field(key);
            Object value = bundle.get(key);
            if (field == null) {
                continue;
            }
            try {
                if (value instanceof String && field.getType() != String.class) {
                    value = GSON.fromJson((String) value, field.getType());
                }
                field.set(params, value);
            } catch (RuntimeException | IllegalAccessException e) {
                Log.w("ParamsHelper", "bundle key " + key + " not used: " + e);
            }
        }
    }

    private Field field(String key) {
        try {
            return params.getClass().getField(key);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    public T getParams() {
        return params;
    }

    /** Sets the field named key; an unknown key or a value of the wrong type throws. */
    public void setParam(String key, Object value) {
        Field field = field(key);
        if (field == null) {
            throw new IllegalArgumentException("no parameter " + key);
        }
        try {
            field.set(params, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
