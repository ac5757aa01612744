package app.ui

/**
 * Builds a PosterTemplate with named arguments, as the gallery's built-in list does; the defaults
 * are those of the Java constructor's mask bits.
 */
fun PosterTemplate(
    id: String,
    name: String,
    category: String,
    background: String,
    textColor: Int,
    textSize: Float = 100f,
    fontResId: Int = 0,
    fontPath: String? = null,
    words: String = "开始你的创作",
    createdAt: Long = 0L,
    bgResId: Int = 0,
    jsonLayout: String = "",
    exportWidth: Int = 1080,
    exportHeight: Int = 1080,
    isImageBg: Boolean = false,
    exportLabel: String = "方形 1:1"
): PosterTemplate = PosterTemplate(
    id, name, category, background, textColor, textSize, fontResId, fontPath, words, createdAt,
    bgResId, jsonLayout, exportWidth, exportHeight, isImageBg, exportLabel, 0
)
