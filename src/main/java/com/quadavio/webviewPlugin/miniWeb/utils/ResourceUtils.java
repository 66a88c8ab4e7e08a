/*
 * Resolves the host app's resources by type and name at run time, so callers need no compile-time
 * R references. Most getters go through getResourceId to Resources.getIdentifier with the
 * context's package. The style and styleable getters instead reflect over nested classes of
 * <package>.R via getResourceByName. The single instance keeps no state, so results depend only on
 * the Context passed in.
 */
package com.quadavio.webviewPlugin.miniWeb.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * This holder class loads only on the first getInstance call, and JVM class initialisation
     * then creates the instance exactly once.
     */
    private static class Holder {
        private static final ResourceUtils INSTANCE = new ResourceUtils();
    }

    private ResourceUtils() {

    }

    public static ResourceUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reads the public static field named resourceName from the nested class of <package>.R whose
     * simple name is resourceType. Returns null when the class, type or field is absent; any
     * exception is printed and also gives null. Styleable int arrays can only be reached this way,
     * not through getIdentifier.
     */
    private Object getResourceByName(Context context, String resourceName, String resourceType) {
        String packageName = context.getPackageName();
        Object value = null;
        try {
            Class<?> clz = Class.forName(packageName + ".R");
            for (Class<?> typeClz : clz.getClasses()) {
                if (typeClz.getSimpleName().equals(resourceType)) {
                    Field[] fields = typeClz.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(resourceName)) {
                            value = field.get(null);
                            break;
                        }
                    }
                    if (value != null) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The name is looked up under the "id" type. An unknown name yields id 0 from getIdentifier.
     */
    public View findViewByName(Context context, View view, String idName) {
        return view.findViewById(getResourceId(context, "id", idName));
    }

    public int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public int getArrayId(Context context, String arrayName) {
        return getResourceId(context, "array", arrayName);
    }

    public int getColorId(Context context, String colorName) {
        return getResourceId(context, "color", colorName);
    }

    public int getDimenId(Context context, String dimenName) {
        return getResourceId(context, "dimen", dimenName);
    }

    public Drawable getDrawable(Context context, String drawableName) {
        // An unknown name gives id 0, and Resources.getDrawable then throws NotFoundException
        // rather than returning null.
        return context.getResources().getDrawable(getDrawableId(context, drawableName));
    }

    public int getDrawableId(Context context, String drawableName) {
        return getResourceId(context, "drawable", drawableName);
    }

    /**
     * This returns the integer resource's id, not its value; reading the value takes
     * Resources.getInteger on this id.
     */
    public int getInteger(Context context, String intName) {
        return getResourceId(context, "integer", intName);
    }

    public int getLayoutId(Context context, String layoutName) {
        return getResourceId(context, "layout", layoutName);
    }

    public int getResourceId(Context context, String idName) {
        return getResourceId(context, "id", idName);
    }

    /**
     * Every by-type getter funnels through here, so a subclass overriding it changes how all of
     * them resolve.
     */
    protected int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public String getString(Context context, String stringName) {
        // As with getDrawable, an unknown name gives id 0 and getString throws NotFoundException.
        return context.getResources().getString(getStringId(context, stringName));
    }

    public String getString(Context context, String stringName, Object[] format) {
        // The array is spread as the varargs of Resources.getString, so its items fill %1$s, %2$s
        // and so on in order.
        return context.getResources().getString(getStringId(context, stringName), format);
    }

    public int getStringId(Context context, String stringName) {
        return getResourceId(context, "string", stringName);
    }

    public int getStyle(Context context, String styleName) {
        // Unlike the getIdentifier-based getters, which give 0 for an unknown name, this one
        // returns -1 when the R field is not found.
        Integer value = (Integer) getResourceByName(context, styleName, "style");
        return value != null ? value.intValue() : -1;
    }

    public int getStyleable(Context context, String styleableName) {
        Integer value = (Integer) getResourceByName(context, styleableName, "styleable");
        return value != null ? value.intValue() : -1;
    }

    public int[] getStyleableArray(Context context, String styleableName) {
        // Returns the attribute id array of a declared styleable, or null when no field has that
        // name.
        return (int[]) getResourceByName(context, styleableName, "styleable");
    }

    public int getThemeId(Context context, String themeName) {
        // The lookup goes through getIdentifier, so a missing theme gives 0, while getStyle gives
        // -1 for the same name.
        return getResourceId(context, "style", themeName);
    }
}
