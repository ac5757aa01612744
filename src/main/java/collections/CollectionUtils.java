package collections;

import java.util.List;

/**
 * 集合辅助方法。
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * 返回列表中的最后一个元素，列表为空时返回 null。
     */
    public static <T> T lastOrNull(List<? extends T> list) {
        // The list must be non-null.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
