package app.ui;

import java.util.Objects;

/**
 * 表示点击特效中上浮并渐隐的单个文字项，记录文字内容、位置、颜色与透明度。
 *
 * <ul>
 *   <li>该模型只存放数据字段，不持有视图引用。</li>
 * </ul>
 *
 * @param x     x 坐标。
 * @param y     y 坐标。
 * @param text  文本信息。
 * @param color 绘制颜色。
 */
public final class FloatingText {

    /**
     *  x 坐标。
     */
    public final float posX;
    /**
     *  y 坐标。
     */
    public float posY;

    /**
     * 文本信息。
     */
    public final String text;

    /**
     * 绘制颜色。
     */
    public final int color;

    /**
     * 透明度，初始为 1。
     */
    public float alpha;

    public FloatingText(float x, float y, String text, int color) {
        super();
        this.posX = x;
        this.posY = y;
        this.text = text;
        this.color = color;
        this.alpha = 1.0f;
    }

    /**
     * 比较两个浮动文字项是否在属性值和透明度上都一致。
     *
     * <ul>
     *   <li>明确比较位置、文字、颜色与透明度。</li>
     * </ul>
     *
     * @param otherObj 另一个对象。
     * @return 当内容完全一致时返回 true。
     */
    @Override
    public boolean equals(Object otherObj) {
        if (this == otherObj) {
            return true;
        }

        if (!(otherObj instanceof FloatingText)) {
            return false;
        }

        FloatingText other = (FloatingText) otherObj;
        float otherPosX = other.posX;

        if (Float.compare(this.posX, otherPosX) != 0) {
            return false;
        }

        if (Float.compare(this.posY, other.posY) != 0) {
            return false;
        }

        if (!Objects.equals(this.text, other.text)) {
            return false;
        }

        if (this.color != other.color) {
            return false;
        }

        // posY and alpha are compared even though they can change after creation.
        return Float.compare(this.alpha, other.alpha) == 0;
    }

    /**
     * 基于坐标、文字、颜色与透明度计算对象哈希值，
     * 确保可参与 HashSet 或 Map 缓存。
     *
     * <ul>
     *   <li>哈希从位置开始依次累积，保证相同内容对象生成相同哈希。</li>
     * </ul>
     */
    @Override
    public int hashCode() {
        int xHash = Float.hashCode(this.posX);
        int yHash = Float.hashCode(this.posY);
        int textHash = this.text.hashCode();
        int colorHash = Integer.hashCode(this.color);
        // This equals (((x*31+y)*31+text)*31+color)*31+alpha. With every part 1:
        // ((1*31+1)*31+1)*31+1 = 30784, times 31 plus 1 = 954305. posY and alpha feed this hash,
        // so change them only while the item is not held in a HashSet or as a Map key.
        return Float.hashCode(this.alpha) + (colorHash + (textHash + (yHash + xHash * 31) * 31) * 31) * 31;
    }

    /**
     * 输出浮动文字项调试信息，便于日志排查坐标与样式问题。
     */
    @Override
    public String toString() {
        return "FloatingText(x=" + this.posX + ", y=" + this.posY + ", text=" + this.text + ", color=" + this.color + ", alpha=" + this.alpha + ")";
    }
}
