package app.view.sort;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import res.Styleables;

/**
 * Only the attribute constructor reads gravity, anchors, insets and the behavior. The copy
 * constructors copy just size and margins and leave the other fields at their defaults.
 */
public final class LayoutParams extends ViewGroup.MarginLayoutParams {

    /**
     * The {@link Behavior} named in the layout attributes, if any.
     */
    public Behavior behavior;

    public boolean behaviorResolved = false;

    public int gravity = Gravity.NO_GRAVITY;

    public int keyline = Gravity.NO_GRAVITY;

    public int anchorGravity = -1;

    public int anchorId = View.NO_ID;

    public int insetEdge = Gravity.NO_GRAVITY;

    public int dodgeInsetEdges = Gravity.NO_GRAVITY;

    public View anchorView;

    public View dodgeAnchorView;

    public int insetEdgeOffset;

    public int dodgeInsetEdgeOffset;

    public boolean didBlockInteraction;
    public final Rect insetsRect = new Rect();

    public boolean didAcceptNestedScroll;
    public boolean didChangeAfterNestedScroll;

    public LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs, Styleables.layoutParamsAttrs);
        // Each index is a position in Styleables.layoutParamsAttrs and must follow that array's
        // order.
        this.gravity = array.getInteger(0, Gravity.NO_GRAVITY);
        this.anchorId = array.getResourceId(1, View.NO_ID);
        this.keyline = array.getInteger(2, Gravity.NO_GRAVITY);
        this.anchorGravity = array.getInteger(6, -1);
        this.insetEdge = array.getInt(5, Gravity.NO_GRAVITY);
        this.dodgeInsetEdges = array.getInt(4, Gravity.NO_GRAVITY);
        // This is set whenever the attribute is present, even when its name is empty and no
        // behavior results.
        this.behaviorResolved = array.hasValue(3);
        if (this.behaviorResolved) {
            // A leading dot makes the class name relative to the app package,
            // a name without dots is looked up in the widget package
            String name = array.getString(3);
            Behavior parsed;
            if (TextUtils.isEmpty(name)) {
                parsed = null;
            } else {
                if (name.startsWith(".")) {
                    // With package "a.b", ".Foo" becomes "a.b.Foo", "Foo" becomes the widget
                    // package plus ".Foo", and "x.Foo" is used unchanged.
                    name = context.getPackageName() + name;
                } else if (name.indexOf('.') < 0) {
                    String widgetPackage = CoordinatorLayout.WIDGET_PACKAGE_NAME;
                    if (!TextUtils.isEmpty(widgetPackage)) {
                        name = widgetPackage + "." + name;
                    }
                }
                try {
                    // Constructors are cached per thread by class name
                    ThreadLocal constructors = CoordinatorLayout.sConstructors;
                    // The map belongs to the current thread, so it is filled without locking. The
                    // first lookup on a thread creates it.
                    Map map = (Map) constructors.get();
                    if (map == null) {
                        map = new HashMap<>();
                        constructors.set(map);
                    }
                    Constructor constructor = (Constructor) map.get(name);
                    if (constructor == null) {
                        constructor = Class.forName(name, false, context.getClassLoader())
                                .getConstructor(CoordinatorLayout.CONSTRUCTOR_PARAMS);
                        constructor.setAccessible(true);
                        map.put(name, constructor);
                    }
                    parsed = (Behavior) constructor.newInstance(context, attrs);
                } catch (Exception e) {
                    // Any lookup or construction failure aborts inflation and names the class that
                    // failed.
                    throw new RuntimeException("Could not inflate Behavior subclass " + name, e);
                }
            }
            this.behavior = parsed;
        }
        array.recycle();

        if (this.behavior != null) {
            // 如果有 behavior 实现类，就调用它的 onAttachedToLayoutParams 方法
            this.behavior.onAttachedToLayoutParams(this);
        }
    }

    public LayoutParams() {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
    }

    public LayoutParams(LayoutParams p) {
        super(p);
    }

    public LayoutParams(ViewGroup.MarginLayoutParams p) {
        super(p);
    }

    public LayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    /**
     * Type 0 reads didAcceptNestedScroll and type 1 reads didChangeAfterNestedScroll. Any other
     * type returns false.
     */
    public final boolean isNestedScrollAccepted(int type) {
        switch (type) {
            case 0:
                return this.didAcceptNestedScroll;
            case 1:
                return this.didChangeAfterNestedScroll;
            default:
                return false;
        }
    }

}
