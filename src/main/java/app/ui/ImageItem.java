/*
 * Value class for one history image. Equality and hashing depend only on the file. The mutable
 * selected flag is left out, so toggling selection never changes equality or the hash.
 */
package app.ui;

import java.io.File;
import java.util.Objects;

/**
 * 表示历史记录中的单张图片项，包含文件信息与选中状态。
 *
 * <p>该数据类封装图片文件及其是否被选中。</p>
 *
 * @param file 图片文件对象。
 */
public final class ImageItem {


    /**
     * 图片文件对象。封装后不可修改文件对象。
     */
    public final File file;

    /**
     * 是否被选中。开放给外面修改。
     */
    public boolean selected;

    /**
     * 创建图片项。
     */
    public ImageItem(File file) {
        super();
        // selected is not assigned here, so every new item starts unselected (false).
        this.file = file;
    }

    /**
     * 判断两个图片项是否指向同一图片，没有考虑 selected 属性。
     *
     * <ul>
     *   <li>通过文件对象比较，保证两个项在语义上指向相同本地图片。</li>
     * </ul>
     *
     * @param other        另一个对象。
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof ImageItem)) {
            return false;
        }

        ImageItem otherVar = (ImageItem) other;
        if (!Objects.equals(file, otherVar.file)) {
            return false;
        }

        return true;
    }

    /**
     * 生成图片项哈希码。
     */
    @Override
    public int hashCode() {
        // Stays consistent with equals because both use only file; file must be non-null here.
        return file.hashCode();
    }

    /**
     * 生成图片项描述。
     */
    @Override
    public String toString() {
        return "ImageModel(file=" + file + ")";
    }
}
