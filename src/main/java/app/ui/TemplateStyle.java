/*
 * Value holder for one template style: a background drawable, a text color, and three strings for
 * the name, hash tag and background description. equals compares all five fields, so two styles
 * are equal only when the drawables are equal by the drawable's own equals and the color and all
 * strings match. hashCode combines the same fields in declaration order with multiplier 31.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import kotlin.jvm.internal.Intrinsics;


public final class TemplateStyle {

    public final Drawable bgDrawable;

    public final int textColor;

    public final String name;

    public final String hashTag;

    public final String bgDesc;

    /**
     * Accepts a GradientDrawable but stores it as a plain Drawable.
     */
    public TemplateStyle(GradientDrawable bgDrawable, int textColor, String name, String hashTag, String bgDesc) {
        this.bgDrawable = bgDrawable;
        this.textColor = textColor;
        this.name = name;
        this.hashTag = hashTag;
        this.bgDesc = bgDesc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TemplateStyle)) {
            return false;
        }
        TemplateStyle templateStyle = (TemplateStyle) obj;
        return Intrinsics.areEqual(this.bgDrawable, templateStyle.bgDrawable) && this.textColor == templateStyle.textColor && Intrinsics.areEqual(this.name, templateStyle.name) && Intrinsics.areEqual(this.hashTag, templateStyle.hashTag) && Intrinsics.areEqual(this.bgDesc, templateStyle.bgDesc);
    }

    @Override
    public final int hashCode() {
        // Every object field is dereferenced here, so hashCode throws if any of them is null,
        // while equals compares them with null-tolerant areEqual.
        int drawableHash = this.bgDrawable.hashCode();
        int colorHash = Integer.hashCode(this.textColor);
        // Computes (((drawable * 31 + color) * 31 + name) * 31 + hashTag) * 31 + bgDesc, with int
        // overflow wrapping around.
        return this.bgDesc.hashCode() + ((this.hashTag.hashCode() + ((this.name.hashCode() + ((colorHash + (drawableHash * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "TemplateStyle(bgDrawable=" + this.bgDrawable + ", textColor=" + this.textColor + ", name=" + this.name + ", hashTag=" + this.hashTag + ", bgDesc=" + this.bgDesc + ")";
    }
}
