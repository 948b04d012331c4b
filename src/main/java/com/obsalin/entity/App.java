/*
 * Models an app record whose platform details are kept as a JSON string in description, and
 * derives a numeric id from those details. setDescription(AppDescription) serializes one of the
 * nested WebApp, IosApp, AndroidApp or WinApp classes with Gson. parseDescription reads that
 * string back, choosing the class first by the native flag and then by os. getId computes id
 * lazily through generateId, which hashes the URL, or the Android package and class names, and
 * caches the result in id. Equality depends on that id, so comparing two apps can trigger parsing.
 */
package com.obsalin.entity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.Gson;

public class App  {
    
    /**
     * Marker type for the nested description classes; it declares no methods, so callers cast to
     * the concrete class after parseDescription.
     */
    public static interface AppDescription {
        
    }
    
    public App() {
    }
    
    /**
     * Derived from the description by getId unless set directly; setId(null) makes the next getId
     * recompute it.
     */
    private Long id;
    
    private String name;
    
    /**
     * Platform code matched against the OS constants; generateId requires it to be non-null even
     * for web apps.
     */
    private Byte os;
    
    /**
     * JSON text of a description object; it only parses correctly if its shape matches the class
     * that isNativeApp and os select.
     */
    private String description;
    
    public boolean equals(Object object) {
        boolean isEqual = false;
        
        if (object instanceof App) {
            App app = (App) object;
            // An argument with a null name or os is never equal, whatever this object holds.
            if (app.name != null && app.os != null) {
                isEqual =   app.name.equals(this.name) && app.os.equals(this.os);
                // Ids are compared only after name and os match; getId on either side may run
                // generateId, which parses the description and can throw.
                if(isEqual) {
                   isEqual =  isEqual && this.getId().equals(app.getId());
                }
            }
        }
        return isEqual;
    }

    public int hashCode() {
        // Uses the first source available: the description text, then name joined with os (name
        // "Mail" and os 1 hash as "Mail1"), then the identity hash.
        if (this.description != null) {
          return description.hashCode();
        } else if (this.name != null && this.os != null) {
            return (name + os.toString()).hashCode();
        } else {
            return super.hashCode();
        }
        
    }
    
    public Long getId() {
        if (null == id) {
            generateId();
        }
        return id;
    }
        
    public void setId(Long id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public Byte getOs() {
        return os;
    }
    
    public void setOs(Byte os) {
        this.os = os;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setDescription(AppDescription appDescription) {
        // Gson writes the fields of the runtime class, so parseDescription recovers them only if
        // isNativeApp and os select that same class.
        Gson gson = new Gson();
        this.description = gson.toJson(appDescription);
        
    }
    
    // Parses the JSON description into the type matching isNative and os.
    public AppDescription parseDescription() {
        AppDescription appDescription = null;
        
        // Non-native apps always parse as WebApp and skip the os switch, so os may be null here.
        if(!this.isNativeApp) {
            Gson gson = new Gson();
            appDescription = gson.fromJson(this.description, WebApp.class);
            return appDescription;
        } 
        
        // Unboxing a null os throws NullPointerException; a code outside the three constants
        // leaves the result null.
        switch (this.os) {
        case OS.iOS:
            Gson gsonIos = new Gson();
            appDescription = gsonIos.fromJson(this.description, IosApp.class);
            break;
        case OS.Android:
            Gson gsonAnd = new Gson();
            appDescription = gsonAnd.fromJson(this.description, AndroidApp.class);
            break;
        case OS.Win:
            Gson gsonWp = new Gson();
            appDescription = gsonWp.fromJson(this.description, WinApp.class);
            break;
        }
        
        return appDescription;
        
    }
    
    /**
     * Seeded polynomial string hash in long arithmetic, where overflow wraps silently; null gives
     * 0. For "a": 31 × 1125899906842597 + 97 = 34902897112120604.
     */
    private long hash(String str) {
        if (str == null) {
            return 0;
        }
        long hash = 1125899906842597L;
        int len = str.length();
        
        for (int i = 0; i < len; i++) {
            hash = 31 * hash + str.charAt(i);
        }
        return hash;
    }
    
    public long generateId() {
        // This check runs before the native flag is read, so a web app also needs os set.
        if (null == os) {
            throw new NullPointerException("No sufficient field");
        }
        
        AppDescription appDescription;
        
        appDescription = this.parseDescription();
        
        if(!this.isNativeApp) {
            return id = hash(((WebApp)appDescription).getUrl());
        } 
        switch (this.os) {
        case OS.iOS:
            
            id = hashForIos(((IosApp)appDescription).getUrl());
            break;
        case OS.Android:    
           
            // Both names feed the hash, so the class name as well as the package affects the id.
            AndroidApp androidApp = (AndroidApp) appDescription;
            id = hashForAndroid(androidApp.getPackageName(), androidApp.getClassName());
            break;
        case OS.Win:
            
            id = hashForWP(((WinApp)appDescription).getUrl());
            break;
        // Reached for os codes outside the constants, after parseDescription has returned null for
        // them.
        default:
            throw new RuntimeException("OS NOT SUPPORTED");
        }
        
        return id;
    }
    
    /**
     * Computes the package hash times 31 plus the class hash, and assigns id as a side effect, so
     * calling this directly replaces the cached id.
     */
    public long hashForAndroid(String packageName, String className) {
        id = hash(packageName) * 31 + hash(className);
        return id;
    }
    
    public long hashForIos(String url) {
        id = hash(url);
        return id;
    }
    
    /**
     * Delegates to hashForIos, so a Windows app and an iOS app with the same URL get the same id.
     */
    public long hashForWP(String url) {
        id = hashForIos(url);
        return id;
    }
    

    private void checkId() {
        if (null == id) {
            generateId();
        }
    }
    
    // Serialized as "native"; when false the description is a WebApp regardless of os.
    @SerializedName("native")
    private boolean isNativeApp = false;
    
    public Boolean isNative() {
        return isNativeApp;
    }
    
    /**
     * Unboxes its argument into the primitive field, so passing null throws NullPointerException.
     */
    public void setIsNative(Boolean isNative) {
        this.isNativeApp= isNative;
    }
    
    /**
     * Description used for every non-native app; default Gson maps its fields to JSON keys with
     * the same names.
     */
    public static class WebApp implements AppDescription {
        
        private Byte appType;
        
        private String icon;
        
        private String url;
        
        public Byte getAppType() {
            return appType;
        }
        
        public void setAppType(Byte appType) {
            this.appType = appType;
        }
        
        public String getIcon() {
            return icon;
        }
        
        public void setIcon(String icon) {
            this.icon = icon;
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
    }
    
    /**
     * Android description; generateId reads packageName and className, not url.
     */
    public static class AndroidApp implements AppDescription {
        private String url;
        private String className;
        private String packageName;
        private String icon;

        public AndroidApp() {
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public String getClassName() {
            return className;
        }
        
        public void setClassName(String className) {
            this.className = className;
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
        
        public String getIcon() {
            return icon;
        }
        
        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
    
    /**
     * iOS description; its icon key is spelled ico, so JSON carrying an icon key does not fill it.
     */
    public static class IosApp implements AppDescription {
        
        private String url;
        
        private String key;
        
        private String ico;
        
        public IosApp() {
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public String getKey() {
            return key;
        }
        
        public void setKey(String key) {
            this.key = key;
        }
        
        public String getIco() {
            return ico;
        }
        
        public void setIco(String ico) {
            this.ico = ico;
        }
    }
    
    public static class WinApp implements AppDescription {
        
        private String url;
        
        private String icon;
        
        public WinApp() {
        }
        
        public String getUrl() {
            return url;
        }
        
        public void setUrl(String url) {
            this.url = url;
        }
        
        public String getIcon() {
            return icon;
        }
        
        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
    
    /**
     * Builds a native iOS app with its description serialized at once, while id stays null until
     * the first getId.
     */
    public static App getIosApp(String name, String icon, String url, String key) {
        App app = new App();
        app.setName(name);
        app.setIsNative(true);
        app.setOs(OS.iOS);
        IosApp iosAppEntity = new IosApp();
        iosAppEntity.setIco(icon);
        iosAppEntity.setUrl(url);
        iosAppEntity.setKey(key);
        app.setDescription(iosAppEntity);
        return app;
    }

}
