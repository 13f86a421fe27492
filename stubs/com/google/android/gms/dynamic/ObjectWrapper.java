// Stand-in for the ads SDK: the object wrapper passed to the settings manager.
package com.google.android.gms.dynamic;

public class ObjectWrapper<T> {
    public ObjectWrapper(T object) {
    }
}
