/*
 * Runs one of three gallery tasks, chosen by mode. Mode 0 fades in the loading text if it is
 * visible. Mode 1 loads and sorts the saved templates and turns each record into a gallery
 * template with a title and a size label. It then merges them with the built-in list, filters by
 * the selected category and posts the result to the activity's main handler. Any other mode fades
 * the template grid in and, during multi-select, refreshes the selection state.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.example.miaotoolbox.TemplateGalleryActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

import app.runner.UiTaskRunner;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.view.sort.ItemOrderComparator;
import java.util.LinkedHashMap;

public final class TemplateLoadTask implements Runnable {
    public final int mode;
    public final TemplateGalleryActivity activity;

    public TemplateLoadTask(TemplateGalleryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                View view = gallery.loadingView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvLoading");
                    throw null;
                }
                // The alpha animation runs only while the loading view is shown.
                if (view.getVisibility() == View.VISIBLE) {
                    View view2 = gallery.loadingView;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvLoading");
                        throw null;
                    }
                    // Animates to full opacity over 500 ms, starting from the view's current
                    // alpha.
                    view2.animate().alpha(1.0f).setDuration(500L).start();
                    break;
                }
                break;
            }
            case 1: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                // Records are sorted with ItemOrderComparator before conversion, so saved
                // templates appear in that comparator's order.
                Iterable<TemplateRecord> sortedTemplates = CollectionsKt.sortedWith(TemplateStore.load(gallery), new ItemOrderComparator(5));
                Collection<PosterTemplate> converted = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sortedTemplates, 10));
                for (TemplateRecord item : sortedTemplates) {
                    // Title is taken from the first text layer when available
                    String dynamicTitle = "我的模版";
                    // The bracket check skips parsing for text that cannot be a JSON array. A
                    // parse error is swallowed and the default title stays, as it does for an
                    // empty array or a first layer without text.
                    if (item.layersJson.contains("[")) {
                        try {
                            JSONArray jsonArray = new JSONArray(item.layersJson);
                            if (jsonArray.length() > 0) {
                                dynamicTitle = jsonArray.getJSONObject(0).optString("text", "我的模版");
                                Intrinsics.checkNotNullExpressionValue(dynamicTitle, "optString(...)");
                            }
                        } catch (Exception e) {
                        }
                    }
                    boolean hasValidLabel = item.exportLabel.length() > 0;
                    String actualLabel = item.exportLabel;
                    int actualW = item.exportWidth;
                    boolean safeIsImage = item.isImageBg;
                    int actualH = item.exportHeight;
                    // A stored label wins unless it is empty or the custom marker. Otherwise an
                    // image background gets the original-size label and known sizes map to a
                    // preset. Example: empty label, no image and 1080x1440 give the 3:4 portrait
                    // label, while 1000x1000 falls through to custom.
                    String finalLabelToSave = (hasValidLabel && !Intrinsics.areEqual(actualLabel, "自定义")) ? actualLabel : safeIsImage ? "原图尺寸" : (actualW == 1080 && actualH == 1080) ? "方形 1:1" : (actualW == 1080 && actualH == 1440) ? "竖版 3:4" : (actualW == 1080 && actualH == 1920) ? "竖版 9:16" : (actualW == 1920 && actualH == 1080) ? "横版 16:9" : "自定义";
                    Log.d("TraceSize", "模版读取: name=" + item.name + ", w=" + actualW + ", h=" + actualH + ", isImage=" + safeIsImage + ", label=" + actualLabel + ", finalLabel=" + finalLabelToSave);
                    // Every saved record is put in the "我的" category, which the category filter
                    // below relies on.
                    converted.add(new PosterTemplate(item.id, item.name, "我的", item.bgDesc, item.textColor, item.textSize, item.fontResId, item.fontPath, dynamicTitle, item.createdAt, 0, item.layersJson, item.exportWidth, item.exportHeight, item.isImageBg, finalLabelToSave, 1024));
                }
                List<PosterTemplate> savedTemplates = (List<PosterTemplate>) converted;

                List<PosterTemplate> elements = gallery.builtinTemplates;
                Intrinsics.checkNotNullParameter(elements, "elements");
                // Saved templates come first, then the built-in ones.
                int newSize = savedTemplates.size() + elements.size();
                List<PosterTemplate> allTemplates = new ArrayList<>(newSize);
                allTemplates.addAll(savedTemplates);
                allTemplates.addAll(elements);

                String category = gallery.selectedCategory;
                // "全部" keeps all templates and "我的" keeps only saved ones; any other category
                // starts empty and is filled below.
                List<PosterTemplate> tempFilteredList = !Intrinsics.areEqual(category, "全部") ? Intrinsics.areEqual(category, "我的") ? savedTemplates : new ArrayList<PosterTemplate>() : allTemplates;
                // For any other category, the merged list is scanned and templates with exactly
                // that category are kept in their order.
                if (!Intrinsics.areEqual(gallery.selectedCategory, "全部") && !Intrinsics.areEqual(gallery.selectedCategory, "我的")) {
                    tempFilteredList = new ArrayList<>();
                    for (PosterTemplate template : allTemplates) {
                        if (Intrinsics.areEqual(template.category, gallery.selectedCategory) && !Intrinsics.areEqual(template.category, "我的")) {
                            tempFilteredList.add(template);
                        }
                    }
                }

                List<PosterTemplate> finalListVal = tempFilteredList;
                // The filtered list is passed on by posting a UiTaskRunner to the activity's main
                // handler, so the gallery receives it in a later run on that handler's thread.
                gallery.mainHandler.post(new UiTaskRunner(gallery, 9, finalListVal));
                break;
            }
            default: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                // A finishing or destroyed activity gets no animation and no selection refresh.
                if (!gallery.isFinishing() && !gallery.isDestroyed()) {
                    View view3 = gallery.templateGrid;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("glTemplates");
                        throw null;
                    }
                    // The grid fades to full opacity over 200 ms, slowing toward the end.
                    view3.animate().alpha(1.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
                    if (gallery.multiSelectMode) {
                        gallery.updateSelectionUi();
                        break;
                    }
                }
                break;
            }
        }
    }
}
