/*
 * Immutable value for one poster template: identity, category, background description, text style,
 * preview text, layers JSON and export size. The constructor first replaces the arguments chosen
 * by a bitmask with defaults. It then null-checks the required text fields and assigns every
 * field. equals, hashCode and toString all cover the same sixteen fields, so two templates are
 * equal only when every field matches.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

/** 海报模版数据模型 */
public final class PosterTemplate {
    public final String id;
    public final String name;
    public final String category;
    public final String bgDesc;
    public final int textColor;
    public final float textSize;
    public final int fontResId;
    public final String fontPath;
    public final String previewText;
    public final long createdAt; // 创建时间戳
    /**
     * A nonzero value makes TemplateClickListener measure this drawable and ignore bgDesc for
     * sizing.
     */
    public final int  drawableResId; // 本地 drawable 资源 ID，0 = 无
    public final String layersJson; // 多图层 JSON
    /**
     * TemplateClickListener uses exportWidth and exportHeight only when the background's real
     * pixel size cannot be read.
     */
    public final int exportWidth;   // 导出宽度
    public final int exportHeight;  // 导出高度
    public final boolean isImageBg; // 是否为图片背景
    public final String exportLabel;// 导出尺寸文字描述（如 方形 1:1）

    /**
     * Each set bit in defaultsMask replaces the matching argument with a default: 0x20 textSize
     * 100, 0x40 fontResId 0, 0x80 fontPath null, 0x100 previewText, 0x200 createdAt 0, 0x400
     * drawableResId 0, 0x800 empty layersJson, 0x1000 width 1080, 0x2000 height 1080, 0x4000
     * isImageBg false, 0x8000 exportLabel. For example, defaultsMask = 0x3000 gives 1080 by 1080.
     */
    public PosterTemplate(String id, String name, String category, String bgDesc,
                   int textColor, float textSize, int fontResId, String fontPath,
                   String previewText, long createdAt, int drawableResId, String layersJson,
                   int exportWidth, int exportHeight, boolean isImageBg, String exportLabel, int defaultsMask) {
        // defaultsMask 的各位表示对应参数使用默认值
        if ((defaultsMask & 0x100) != 0) previewText = "开始你的创作";
        if ((defaultsMask & 0x800) != 0) layersJson = "";
        if ((defaultsMask & 0x2000) != 0) exportHeight = 1080;
        if ((defaultsMask & 0x8000) != 0) exportLabel = "方形 1:1";
        // The previewText, layersJson and exportLabel defaults are filled in before these null
        // checks. A caller that sets their bits may pass any value for those arguments.
        Intrinsics.checkNotNullParameter(id, "id");
        // Each check throws with the argument's name if it is null; category and fontPath are not
        // checked.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(bgDesc, "bgDesc");
        Intrinsics.checkNotNullParameter(previewText, "previewText");
        Intrinsics.checkNotNullParameter(layersJson, "layersJson");
        Intrinsics.checkNotNullParameter(exportLabel, "exportLabel");
        // These defaults are for primitives and for the nullable fontPath, so applying them after
        // the checks cannot affect any of them.
        if ((defaultsMask & 0x20) != 0) textSize = 100.0f;
        if ((defaultsMask & 0x40) != 0) fontResId = 0;
        if ((defaultsMask & 0x80) != 0) fontPath = null;
        if ((defaultsMask & 0x200) != 0) createdAt = 0L;
        if ((defaultsMask & 0x400) != 0) drawableResId = 0;
        if ((defaultsMask & 0x1000) != 0) exportWidth = 1080;
        if ((defaultsMask & 0x4000) != 0) isImageBg = false;
        this.id = id;
        this.name = name;
        // category is stored as given, including null.
        this.category = category;
        this.bgDesc = bgDesc;
        this.textColor = textColor;
        this.textSize = textSize;
        this.fontResId = fontResId;
        this.fontPath = fontPath;
        this.previewText = previewText;
        this.createdAt = createdAt;
        this.drawableResId = drawableResId;
        this.layersJson = layersJson;
        this.exportWidth = exportWidth;
        this.exportHeight = exportHeight;
        this.isImageBg = isImageBg;
        this.exportLabel = exportLabel;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            // A null obj fails the instanceof test and returns false.
            if (!(obj instanceof PosterTemplate poster_template)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.id, poster_template.id)
                    || !Intrinsics.areEqual(name, poster_template.name)
                    || !Intrinsics.areEqual(category, poster_template.category)
                    || !Intrinsics.areEqual(bgDesc, poster_template.bgDesc)
                    || textColor != poster_template.textColor
                    || Float.compare(textSize, poster_template.textSize) != 0
                    || fontResId != poster_template.fontResId
                    || !Intrinsics.areEqual(fontPath, poster_template.fontPath)
                    || !Intrinsics.areEqual(previewText, poster_template.previewText)
                    || createdAt != poster_template.createdAt
                    || drawableResId != poster_template.drawableResId
                    || !Intrinsics.areEqual(layersJson, poster_template.layersJson)
                    || exportWidth != poster_template.exportWidth
                    || exportHeight != poster_template.exportHeight
                    || this.isImageBg != poster_template.isImageBg
                    || !Intrinsics.areEqual(exportLabel, poster_template.exportLabel)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31; only fontPath contributes 0
        // when null.
        int hashCode = this.id.hashCode() * 31;
        int hashCode2 = (name.hashCode() + hashCode) * 31;
        int hashCode3 = (category.hashCode() + hashCode2) * 31;
        int hashCode4 = (bgDesc.hashCode() + hashCode3) * 31;
        int hashCode5 = (Integer.hashCode(textColor) + hashCode4) * 31;
        int hashCode6 = (Float.hashCode(textSize) + hashCode5) * 31;
        int hashCode7 = (Integer.hashCode(fontResId) + hashCode6) * 31;
        int hashCode8 = (hashCode7 + (fontPath == null ? 0 : fontPath.hashCode())) * 31;
        int hashCode9 = (previewText.hashCode() + hashCode8) * 31;
        int hashCode10 = (Long.hashCode(createdAt) + hashCode9) * 31;
        int hashCode11 = (Integer.hashCode(drawableResId) + hashCode10) * 31;
        int hashCode12 = (layersJson.hashCode() + hashCode11) * 31;
        int hashCode13 = (Integer.hashCode(exportWidth) + hashCode12) * 31;
        int hashCode14 = (Integer.hashCode(exportHeight) + hashCode13) * 31;
        int hashCode15 = (Boolean.hashCode(this.isImageBg) + hashCode14) * 31;
        return exportLabel.hashCode() + hashCode15;
    }

    public String toString() {
        return "PosterTemplate(id=" + this.id + ", name=" + name + ", category=" + category + ", bgDesc=" + bgDesc + ", textColor=" + textColor + ", textSize=" + textSize + ", fontResId=" + fontResId + ", fontPath=" + fontPath + ", previewText=" + previewText + ", createdAt=" + createdAt + ", drawableResId=" + drawableResId + ", layersJson=" + layersJson + ", exportWidth=" + exportWidth + ", exportHeight=" + exportHeight + ", isImageBg=" + this.isImageBg + ", exportLabel=" + exportLabel + ")";
    }
}
