/*
 * Collects one navigation request and then carries it out. PageRouter.build creates it with only
 * the path, and the with* calls fill in extras, flags, transition and target, returning this so
 * they chain. Every navigation overload ends in navigate. navigate looks the path up in
 * PageRouter's atlas, copies the bound type and destination into this postcard, and branches on
 * the type. Fragment and func routes are instantiated by reflection, and any other type builds and
 * starts an Intent.
 */
package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IFunc;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route being built: its path, extras, flags, transition and target. navigation opens it and
 * returns the started Intent (activity), the new Fragment with the extras as arguments (fragment)
 * or the run IFunc (func); null when no table binds the path.
 */
public class Postcard extends AbsMate {
    /**
     * The same Bundle becomes the Intent extras, the fragment's arguments or the IFunc's bundle.
     */
    private final Bundle extras = new Bundle();
    /**
     * Given to an IFunc in place of the navigation argument, and the second source of a Context
     * for activity routes.
     */
    private Object target;
    /**
     * Zero means no flags were set; withFlags replaces the value rather than adding to it.
     */
    private int flags;
    /**
     * -1 means no transition; exitAnim is read only when enterAnim is set.
     */
    private int enterAnim = -1;
    private int exitAnim = -1;

    /**
     * type and destination start null until navigate fills them in; group stays null.
     */
    Postcard(String path) {
        super(null, null, path, null);
    }

    public Postcard withTarget(Object target) {
        this.target = target;
        return this;
    }

    public Postcard withFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withShort(String key, short value) {
        extras.putShort(key, value);
        return this;
    }

    public Postcard withByte(String key, byte value) {
        extras.putByte(key, value);
        return this;
    }

    public Postcard withChar(String key, char value) {
        extras.putChar(key, value);
        return this;
    }

    public Postcard withFloat(String key, float value) {
        extras.putFloat(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        extras.putDouble(key, value);
        return this;
    }

    public Postcard withIntArray(String key, int[] value) {
        extras.putIntArray(key, value);
        return this;
    }

    public Postcard withByteArray(String key, byte[] value) {
        extras.putByteArray(key, value);
        return this;
    }

    public Postcard withShortArray(String key, short[] value) {
        extras.putShortArray(key, value);
        return this;
    }

    public Postcard withLongArray(String key, long[] value) {
        extras.putLongArray(key, value);
        return this;
    }

    public Postcard withFloatArray(String key, float[] value) {
        extras.putFloatArray(key, value);
        return this;
    }

    public Postcard withDoubleArray(String key, double[] value) {
        extras.putDoubleArray(key, value);
        return this;
    }

    public Postcard withBooleanArray(String key, boolean[] value) {
        extras.putBooleanArray(key, value);
        return this;
    }

    public Postcard withCharArray(String key, char[] value) {
        extras.putCharArray(key, value);
        return this;
    }

    public Postcard withStringArray(String key, String[] value) {
        extras.putStringArray(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
        extras.putParcelableArrayList(key, value);
        return this;
    }

    public Object navigation() {
        return navigate(null, -1);
    }

    public Object navigation(Context context) {
        return navigate(context, -1);
    }

    /**
     * A non-negative requestCode gets a result only when the context resolves to an Activity;
     * otherwise the activity is started plainly.
     */
    public Object navigation(Context context, int requestCode) {
        return navigate(context, requestCode);
    }

    public Object navigation(Fragment fragment, int requestCode) {
        return navigate(fragment, requestCode);
    }

    public Object navigation(android.app.Fragment fragment, int requestCode) {
        return navigate(fragment, requestCode);
    }

    /**
     * from is the Context or fragment navigation was called with (or null); an activity is
     * started from it, else from the target, else from the application with FLAG_ACTIVITY_NEW_TASK.
     */
    private Object navigate(Object from, int requestCode) {
        AbsMate meta = PageRouter.getsInstance().find(path);
        if (meta == null) {
            Log.w("PageRouter", "no route bound to " + path);
            return null;
        }
        // Writing the resolved route into this postcard lets an IFunc read type and destination
        // from its postcard argument.
        type = meta.getType();
        destination = meta.getDestination();
        try {
            if (type == RouteType.FRAGMENT) {
                // The destination needs a no-argument constructor the router can call. Reflection
                // failures become IllegalStateException, and a class that is not an androidx
                // Fragment fails the cast.
                Fragment fragment = (Fragment) destination.getDeclaredConstructor().newInstance();
                fragment.setArguments(extras);
                return fragment;
            }
            if (type == RouteType.FUNC) {
                IFunc func = (IFunc) destination.getDeclaredConstructor().newInstance();
                // Example: navigation(activity) without withTarget passes the activity; after
                // withTarget(obj) the func gets obj instead.
                func.invoke(target != null ? target : from, this, extras);
                return func;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The context is taken in this order: the navigation argument (a fragment gives its
        // activity), then the target, then the application context from PageRouter.init.
        // PageRouter.init must have run if neither of the first two yields a context.
        Context context = contextOf(from);
        if (context == null) {
            context = contextOf(target);
        }
        if (context == null) {
            context = PageRouter.getsInstance().getContext();
        }
        Intent intent = new Intent(context, destination).putExtras(extras);
        // setFlags replaces the Intent's flags, so NEW_TASK has to be added after it.
        if (flags != 0) {
            intent.setFlags(flags);
        }
        // A non-Activity context needs a new task. Example: navigation() with no target uses the
        // application context and so gets FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Fragments are checked first so the result returns to the fragment rather than to its
        // activity.
        if (requestCode >= 0 && from instanceof Fragment) {
            ((Fragment) from).startActivityForResult(intent, requestCode);
        } else if (requestCode >= 0 && from instanceof android.app.Fragment) {
            ((android.app.Fragment) from).startActivityForResult(intent, requestCode);
        } else if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        // With a fragment caller the context is the fragment's activity, so the transition still
        // applies.
        if (enterAnim != -1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
        return intent;
    }

    /**
     * Null, other objects and a fragment whose getActivity is null all give null, which sends the
     * caller on to its next source.
     */
    private static Context contextOf(Object o) {
        if (o instanceof Context) {
            return (Context) o;
        } else if (o instanceof Fragment) {
            return ((Fragment) o).getActivity();
        } else if (o instanceof android.app.Fragment) {
            return ((android.app.Fragment) o).getActivity();
        }
        return null;
    }
}
