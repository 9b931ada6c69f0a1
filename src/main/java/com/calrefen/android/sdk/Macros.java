package com.calrefen.android.sdk;

import java.util.HashMap;

/** The macros an ad's YuMe extension gives, by name. */
final class Macros {
    private static final HashMap<String, String> macros = new HashMap<String, String>();

    static synchronized void setMacro(String name, String value) {
        macros.put(name, value);
    }
}
