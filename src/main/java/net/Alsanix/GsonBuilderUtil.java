/*
 * Builds a Gson instance that has custom Date serializer and deserializer adapters registered and
 * the long date style set.
 */
package net.Alsanix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
import java.util.Date;

public class GsonBuilderUtil {
    /**
     * Each call builds and returns a new Gson; nothing is cached between calls.
     */
    public static Gson create(){
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(DateFormat.LONG);
        builder.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(DateFormat.LONG);

        Gson gson = builder.create();

        return gson;
    }
}
