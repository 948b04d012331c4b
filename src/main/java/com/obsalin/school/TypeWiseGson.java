package com.obsalin.school;

import com.c.a.B;
import com.c.a.C;
import com.c.a.D;
import com.c.a.k;
import com.c.a.q;
import com.c.a.t;
import com.c.a.u;
import com.c.a.v;
import com.c.a.y;
import com.c.a.z;
import com.obsalin.school.paramfilter.ParamFilter;
import com.obsalin.school.resultfilter.ResultFilter;

import java.lang.reflect.Type;

/**
 * return a type info contained Serialize/Deserialize instance of Gson
 */
public class TypeWiseGson {
    private static k gson = null;
    private static q gsonBuilder = new q();

    /**
     * Built on the first call and reused afterwards.
     */
    public static k getGson() {
        if (gson == null) {
            generate();
        }
        return gson;
    }

    private static void generate() {
        gsonBuilder.f();
        gsonBuilder.g();
        register(ParamFilter.class, new AClassAdapter<ParamFilter>());
        register(ResultFilter.class, new AClassAdapter<ResultFilter>());
        gson = gsonBuilder.i();
    }

    private static q register(Type type, Object adapter) {
        return gsonBuilder.a(type, adapter);
    }

    /**
     * Writes "type" as the simple name of the runtime class, together with the object under
     * "properties", so the concrete subclass survives a round trip.
     */
    static class AClassAdapter<A> implements
            D<A>, u<A> {

        @Override
        public v serialize(final A src, final Type typeOfSrc,
                final C context) {
            y result = new y();
            result.a("type", new B(src.getClass()
                    .getSimpleName())
            );
            result.a("properties",
                    context.a(src, src.getClass()));
            return result;
        }

        @Override
        public A deserialize(final v json, final Type typeOfT,
                final t context) throws z {
            final y jsonObject = json.t();
            final String type = jsonObject.c("type")
                    .d();
            final v element = jsonObject.c(
                    "properties");
            // The class is looked up from the declared type's package plus the stored simple name.
            // typeOfT must be a Class, and concrete filters must sit in the same package as
            // ParamFilter or ResultFilter, or the lookup fails with "Unknown element type".
            String packageStr = ".";
            try {
                packageStr = ((Class) typeOfT).getPackage().getName() + ".";
                return context.a(element, Class.forName(packageStr + type));
            } catch (final ClassNotFoundException cnfe) {
                throw new z(
                        "Unknown element type: " + packageStr + type, cnfe);
            }
        }
    }

}
