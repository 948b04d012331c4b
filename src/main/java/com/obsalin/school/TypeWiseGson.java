/*
 * Supplies one shared Gson instance, built on first request, that pretty-prints, leaves HTML
 * characters unescaped and writes ParamFilter and ResultFilter values polymorphically. Each such
 * value is wrapped as an object with a "type" member holding the concrete class's simple name and
 * a "properties" member holding its fields. On reading, the class is looked up by that simple name
 * in the package of the declared type, so concrete filters must sit in the same package as their
 * interface.
 */
package com.obsalin.school;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.obsalin.school.paramfilter.ParamFilter;
import com.obsalin.school.resultfilter.ResultFilter;

import java.lang.reflect.Type;

/**
 * return a type info contained Serialize/Deserialize instance of Gson
 */
public class TypeWiseGson {
    private static Gson gson = null;
    private static GsonBuilder gsonBuilder = new GsonBuilder();

    public static Gson getGson() {
        if (gson == null) {
            generate();
        }
        return gson;
    }

    private static void generate() {
        // Runs only while gson is null, so the builder is configured once and both adapters are
        // registered before create() is called.
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.disableHtmlEscaping();
        register(ParamFilter.class, new AClassAdapter<ParamFilter>());
        register(ResultFilter.class, new AClassAdapter<ResultFilter>());
        gson = gsonBuilder.create();
    }

    private static GsonBuilder register(Type type, Object adapter) {
        return gsonBuilder.registerTypeAdapter(type, adapter);
    }

    static class AClassAdapter<A> implements
            JsonSerializer<A>, JsonDeserializer<A> {

        @Override
        public JsonElement serialize(final A src, final Type typeOfSrc,
                final JsonSerializationContext context) {
            JsonObject result = new JsonObject();
            result.add("type", new JsonPrimitive(src.getClass()
                    .getSimpleName())
            );
            result.add("properties",
                    context.serialize(src, src.getClass()));
            return result;
        }

        @Override
        public A deserialize(final JsonElement json, final Type typeOfT,
                final JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            final String type = jsonObject.get("type")
                    .getAsString();
            final JsonElement element = jsonObject.get(
                    "properties");
            String packageStr = ".";
            try {
                // typeOfT is the declared ParamFilter or ResultFilter class; e.g. type "X" under
                // ParamFilter resolves to com.obsalin.school.paramfilter.X, and an unknown name
                // becomes a JsonParseException naming that full class.
                packageStr = ((Class) typeOfT).getPackage().getName() + ".";
                return context.deserialize(element, Class.forName(packageStr + type));
            } catch (final ClassNotFoundException cnfe) {
                throw new JsonParseException(
                        "Unknown element type: " + packageStr + type, cnfe);
            }
        }
    }

}
