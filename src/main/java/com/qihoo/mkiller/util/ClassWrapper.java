/*
 * Looks up a class by name with Class.forName, swallowing any failure, so getClazz returns null
 * when the class cannot be loaded.
 */
package com.qihoo.mkiller.util;

public class ClassWrapper {
    private Class mClazz;
    
    public ClassWrapper(String cn) {
        try {
            mClazz = Class.forName(cn);
        } catch (Exception e) {
        }
    }
    
    public static ClassWrapper optGet(String cn) {
        return new ClassWrapper(cn);
    }
    
    public Class getClazz() {
        return mClazz;
    }
}
