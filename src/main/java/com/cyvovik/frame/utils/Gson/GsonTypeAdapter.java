/*
 * Recursive reader that turns one JSON value into Java objects. Objects become LinkedTreeMap and
 * arrays become ArrayList, while strings, booleans and nulls stay as they are. Numbers become Long
 * or Double.
 */
package com.cyvovik.frame.utils.Gson;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into maps, lists and plain values, keeping whole numbers whole (Gson would make every
 * number a Double, so "id":5 would be sent on as "5.0").
 */
public class GsonTypeAdapter extends TypeAdapter<Object> {

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // Each case reads one complete value, closing token included, so a recursive call leaves
        // the reader on the next sibling.
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps the keys in the order the JSON gives them.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                double d = in.nextDouble();
                // 5 reads as 5.0, equals its rint and becomes Long 5; 2.5 stays Double, and so
                // does 1e20, which is past Long.MAX_VALUE.
                if (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE) {
                    return (long) d;
                }
                return d;
            case BOOLEAN:
                return in.nextBoolean();
            default:
                in.nextNull();
                return null;
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // used for reading only
    }
}
