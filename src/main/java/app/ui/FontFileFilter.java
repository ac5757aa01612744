/*
 * File filter picked by kind. Kind 0 accepts regular files ending in .png. Kinds 1 to 3 accept ttf
 * or otf files whose names lack the temporary prefixes, and kind 1 also excludes trash_ names. Any
 * other kind accepts every ttf or otf file.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;
import java.util.List;
import java.util.Locale;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;

public final class FontFileFilter implements FileFilter{


    public final int kind;

    public FontFileFilter(int kind){
       this.kind = kind;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.kind){
            case 0: {// HistoryActivity: png images
                // isFile rejects directories. The suffix test is case-sensitive, so photo.PNG is
                // not accepted.
                if (file.isFile()) {
                    String name = file.getName();
                    if (name.endsWith(".png")) {
                        return true;
                    }
                }
                return false;
            }
            case 1: {// LocalFontActivity: imported fonts, without temporary and trashed files
                List extensions = CollectionsKt.listOf(new String[]{"ttf", "otf"});
                // getExtension returns the text after the last dot and is lowercased with
                // Locale.ROOT. Font.TTF therefore matches ttf on any device locale, while a name
                // without a dot gives an empty extension and is rejected.
                String extension = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
                if (extensions.contains(extension)) {
                    String name = file.getName();
                    // trash_ is the prefix given to font files that the clear-fonts dialog renamed
                    // instead of deleting. Kinds 2 and 3 still accept such files.
                    if (!name.startsWith("temp_import_") && !name.startsWith("check_")
                            && !name.startsWith("trash_")) {
                        return true;
                    }
                }
                return false;
            }
            case 2: {// LocalFontActivity: fonts without temporary files
                List extensions = CollectionsKt.listOf(new String[]{"ttf", "otf"});
                String extension = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
                if (extensions.contains(extension)) {
                    String name = file.getName();
                    if (!name.startsWith("temp_import_") && !name.startsWith("check_")) {
                        return true;
                    }
                }
                return false;
            }
            case 3: {// LocalFontActivity: fonts without temporary files
                List extensions = CollectionsKt.listOf(new String[]{"ttf", "otf"});
                String extension = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
                if (extensions.contains(extension)) {
                    String name = file.getName();
                    if (!name.startsWith("temp_import_") && !name.startsWith("check_")) {
                        return true;
                    }
                }
                return false;
            }
            default: {// TextImageActivity: any font file
                List extensions = CollectionsKt.listOf(new String[]{"ttf", "otf"});
                String extension = FilesKt.getExtension(file).toLowerCase(Locale.ROOT);
                // No name-prefix check here, so temp_import_, check_ and trash_ fonts pass as long
                // as the extension matches.
                return extensions.contains(extension);
            }
        }
    }

}
