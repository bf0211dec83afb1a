/*
 * Gson adapter that writes a Date as a single JSON number, read back by DateDeserializer.
 */
package net.Alsanix;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/** Writes a Date as its milliseconds. */
public class DateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // Example: the epoch itself becomes 0, and one second later becomes 1000.
        return new JsonPrimitive(src.getTime());
    }
}
