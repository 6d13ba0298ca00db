/*
 * Stand-in for J2V8 (com.eclipsesource.v8.V8), whose native V8 engine does not load on the JVM: a runtime
 * that hands the scripts to Mozilla Rhino. Only the members the app calls.
 */
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class V8 {
    private final Scriptable scope;

    private V8() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    public Object executeScript(String script) {
        Context cx = enter();
        try {
            return Context.jsToJava(cx.evaluateString(scope, script, "script", 1, null), Object.class);
        } finally {
            Context.exit();
        }
    }

    public String executeStringFunction(String name, V8Array parameters) {
        Context cx = enter();
        try {
            Object f = ScriptableObject.getProperty(scope, name);
            if (!(f instanceof Function)) throw new IllegalStateException("no function " + name);
            Object[] args = parameters == null ? new Object[0] : parameters.values();
            return Context.toString(((Function) f).call(cx, scope, scope, args));
        } finally {
            Context.exit();
        }
    }

    /** Rhino's objects are garbage collected: nothing native to free. */
    public void release() {
        release(true);
    }

    /**
     * Does nothing in this stub. J2V8 frees the native runtime here, and with reportMemoryLeaks
     * true it throws when handles are still unreleased.
     */
    public void release(boolean reportMemoryLeaks) {
    }
}
