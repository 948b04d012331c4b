/*
 * Provides one shared Gson, built with pretty printing on the first request. It writes any
 * LauncherFilter as an object with two members: launcherType, the value's simple class name, and
 * description, the value serialized as that class. Reading reverses this by loading the class
 * named in launcherType from the package of the declared type.
 */
package com.obsalin.entity;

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

import java.lang.reflect.Type;

public class LauncherWiseGson {
    private static Gson gson = null;
    private static GsonBuilder gsonBuilder = new GsonBuilder();

    public static Gson getGson() {
        if (gson == null) {
            generate();
        }
        
        return gson;
    }

    private static void generate() {
        gsonBuilder.setPrettyPrinting();
        registerTypeAdapter(LauncherFilter.class, new AClassAdapter<LauncherFilter>());
        gson = gsonBuilder.create();
    }

    private static GsonBuilder registerTypeAdapter(Type type, Object typeAdapter) {
        return gsonBuilder.registerTypeAdapter(type, typeAdapter);
    }

    static class AClassAdapter<A> implements JsonSerializer<A>, JsonDeserializer<A> {
        @Override
        public JsonElement serialize(A src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject ret = new JsonObject();
            ret.add("launcherType", new JsonPrimitive(src.getClass().getSimpleName()));
            // Serializing as the concrete class bypasses this adapter, which is registered for
            // LauncherFilter itself, so the call does not recurse.
            ret.add("description", context.serialize(src, src.getClass()));
            return ret;
        }

        @Override
        public A deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            JsonObject obj = json.getAsJsonObject();
            String launcherType = obj.get("launcherType").getAsString();
            JsonElement appJson = obj.get("description");
            String pkgName = ".";
            try {
                // For example, declared type com.obsalin.entity.LauncherFilter with launcherType
                // "Foo" loads com.obsalin.entity.Foo, so implementations must be top-level classes
                // in that package.
                pkgName = ((Class<?>) typeOfT).getPackage().getName()+".";
                return context.deserialize(appJson, Class.forName(pkgName + launcherType));
            } catch (ClassNotFoundException cnfe) {
                throw new JsonParseException("Unknown element type: " + pkgName + launcherType, cnfe);
            }
        }
    }

}
