package com.obsalin.entity;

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

import java.lang.reflect.Type;

public class LauncherWiseGson {
    private static k gson = null;
    private static q gsonBuilder = new q();

    /**
     * Built on the first call; later calls return the same instance.
     */
    public static k getGson() {
        if (gson == null) {
            generate();
        }
        
        return gson;
    }

    private static void generate() {
        gsonBuilder.f();
        registerTypeAdapter(LauncherFilter.class, new AClassAdapter<LauncherFilter>());
        gson = gsonBuilder.i();
    }

    private static q registerTypeAdapter(Type type, Object typeAdapter) {
        return gsonBuilder.a(type, typeAdapter);
    }

    /**
     * Writes {"launcherType": simple class name, "description": fields of the runtime class}.
     */
    static class AClassAdapter<A> implements D<A>, u<A> {
        @Override
        public v serialize(A src, Type typeOfSrc, C context) {
            y ret = new y();
            ret.a("launcherType", new B(src.getClass().getSimpleName()));
            ret.a("description", context.a(src, src.getClass()));
            return ret;
        }

        @Override
        public A deserialize(v json, Type typeOfT, t context) throws z {
            y obj = json.t();
            String launcherType = obj.c("launcherType").d();
            v appJson = obj.c("description");
            String pkgName = ".";
            try {
                pkgName = ((Class<?>) typeOfT).getPackage().getName()+".";
                return context.a(appJson, Class.forName(pkgName + launcherType));
            } catch (ClassNotFoundException cnfe) {
                throw new z("Unknown element type: " + pkgName + launcherType, cnfe);
            }
        }
    }

}
