/*
 * Gson adapter that turns a JSON number into a Date, the reverse of DateSerializer; registered
 * together, the two round-trip a Date exactly.
 */
package net.Alsanix;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

/** Reads a Date from its milliseconds. */
public class DateDeserializer implements JsonDeserializer<Date> {
    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Example: 1000 gives one second after the epoch; input that is not a primitive makes
        // getAsJsonPrimitive throw.
        return new Date(json.getAsJsonPrimitive().getAsLong());
    }
}
