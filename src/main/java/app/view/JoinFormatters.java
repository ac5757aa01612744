package app.view;

import app.ui.TextLayer;

import kotlin.jvm.functions.Function1;

/**
 * Formatters for joinToString.
 */
public final class JoinFormatters {
    /**
     * One layer's part of a poster's file name key. Saving and opening both name the PNG with it,
     * so they must use this same formatter.
     */
    public static final Function1<TextLayer, CharSequence> layerKeyFormatter = layer ->
            layer.text + "_" + layer.textSize + "_" + layer.color + "_" + layer.offsetX + "_" + layer.offsetY + "_"
                    + layer.fontResId + "_" + layer.fontPath;

    /** The same formatter, under the name opening the PNG reads it by. */
    public static final Function1<TextLayer, CharSequence> exportKeyFormatter = layerKeyFormatter;

    private JoinFormatters() {
    }
}
