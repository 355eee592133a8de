/*
 * Reads keys from properties files in the app's assets. Each file is loaded once, and its
 * Properties are cached by file name in a static map, so later lookups for that file skip asset
 * access.
 */
package com.pelmedor.gold.lottery.customtypeface;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public class PropertiesHelper {
    private static Map<String,Properties> sdata = new LinkedHashMap<String,Properties>();
    private static Context sContext;
    private static PropertiesHelper sInstance;
    
    private PropertiesHelper() {
    }
    
    /**
     * The Context is captured only on the first call, and every later call reuses it.
     */
    public static PropertiesHelper getInstance(Context context) {
        if (sInstance==null) {
            sInstance = new PropertiesHelper();
            sContext = context;
        }
        return sInstance;
    }
    
    public String getProperty(String fileName,String strKey,String defaultValue) {
        if (sdata.containsKey(fileName)) {
            defaultValue = sdata.get(fileName).getProperty(strKey,defaultValue);
        } else {
            Properties config = new Properties();
            try {
                config.load(sContext.getAssets().open(fileName));
            } catch (IOException e) {
                Log.e("load property error", fileName, e);
                return defaultValue;
            }
            sdata.put(fileName, config);
            defaultValue = config.getProperty(strKey,defaultValue);
        }
        return defaultValue;
    }
}
