/*
 * Handles four gallery buttons, chosen by mode, that act on the activity's selection state. Mode 0
 * closes the screen. Mode 1 toggles multi-select, clearing the selection and swapping the manage
 * label, toolbar visibility and count text. Mode 2 selects or unselects every user-created
 * template. Any other mode deletes the selected templates from the store, unless one of them is
 * built in. The activity's selectedIds set is the state these branches share, and each branch that
 * changes the set then calls updateSelectionUi.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.miaotoolbox.TemplateGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import java.util.LinkedHashMap;

public final class TemplateGalleryClickHandler implements View.OnClickListener {
    /**
     * Picks the button: 0 is back, 1 the manage toggle, 2 select all, and anything else delete.
     */
    public final int mode;
    public final TemplateGalleryActivity activity;

    public TemplateGalleryClickHandler(TemplateGalleryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                // Only finish runs here; no selection or store state is changed.
                gallery.finish();
                break;
            }
            case 1: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                boolean wasMultiSelect = gallery.multiSelectMode;
                Set<String> set = gallery.selectedIds;
                // Leaving multi-select clears the selection and restores the count text; with 12
                // templates it reads "12 个模版".
                if (wasMultiSelect) {
                    gallery.multiSelectMode = false;
                    set.clear();
                    TextView tv = gallery.manageView;
                    if (tv == null) {
                        // An unset view field makes this throw an uninitialized-property exception
                        // at once instead of a NullPointerException later.
                        Intrinsics.throwUninitializedPropertyAccessException("tvManage");
                        throw null;
                    }
                    tv.setText("管理");
                    View view2 = gallery.multiSelectToolbar;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llMultiSelectToolbar");
                        throw null;
                    }
                    view2.setVisibility(View.GONE);
                    TextView templateCount = gallery.templateCountView;
                    if (templateCount == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTemplateCount");
                        throw null;
                    }
                    templateCount.setText(gallery.templates.size() + " 个模版");
                    gallery.updateSelectionUi();
                } else {
                    // Entering multi-select starts from an empty selection, shows the toolbar and
                    // blanks the count text.
                    gallery.multiSelectMode = true;
                    set.clear();
                    TextView tvManage = gallery.manageView;
                    if (tvManage == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvManage");
                        throw null;
                    }
                    tvManage.setText("完成");
                    View view3 = gallery.multiSelectToolbar;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llMultiSelectToolbar");
                        throw null;
                    }
                    view3.setVisibility(View.VISIBLE);
                    gallery.updateSelectionUi();
                    TextView tvTemplateCount = gallery.templateCountView;
                    if (tvTemplateCount == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTemplateCount");
                        throw null;
                    }
                    tvTemplateCount.setText("");
                    gallery.updateSelectionUi();
                }
                break;
            }
            case 2: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                // Only user-created templates (createdAt > 0) can be managed
                List<String> manageableIds = new ArrayList<>();
                for (Object element : gallery.templates) {
                    if (((PosterTemplate) element).createdAt > 0) {
                        manageableIds.add(((PosterTemplate) element).id);
                    }
                }

                // With no manageable templates the selection is left untouched and only a toast
                // shows.
                if (manageableIds.isEmpty()) {
                    Toast.makeText(gallery, "当前页面没有你可以管理的模版哦", Toast.LENGTH_SHORT).show();
                } else {
                    Set<String> set2 = gallery.selectedIds;
                    // allSelected stays true only if every manageable id is already in the set;
                    // the labeled break stops at the first one that is missing.
                    boolean allSelected = true;
                    boolean idsEmpty = manageableIds.isEmpty();
                    label21:
                    if (!idsEmpty) {
                        Iterator it = manageableIds.iterator();
                        while (it.hasNext()) {
                            if (!set2.contains((String) it.next())) {
                                allSelected = false;
                                break label21;
                            }
                        }
                    }
                    // Example: manageable {a, b} with selection {a} gives allSelected false, so
                    // both ids are added; pressing again with {a, b} removes both. Removal touches
                    // only manageable ids, so any other ids in the set stay.
                    if (allSelected) {
                        set2.removeAll(CollectionsKt.toSet(manageableIds));
                    } else {
                        set2.addAll(manageableIds);
                    }
                    gallery.updateSelectionUi();
                }
                break;
            }
            default: {
                TemplateGalleryActivity gallery = this.activity;
                Intrinsics.checkNotNullParameter(gallery, "this$0");
                Set<String> set3 = gallery.selectedIds;
                // An empty selection only shows a toast; the store is not read.
                if (set3.isEmpty()) {
                    Toast.makeText(gallery, "请先选择要删除的模版", Toast.LENGTH_SHORT).show();
                } else {
                    // Built-in templates cannot be deleted
                    boolean containsBuiltin = false;
                    boolean selectionEmpty = set3.isEmpty();
                    if (!selectionEmpty) {
                        Iterator it2 = set3.iterator();
                        label60:
                        while (it2.hasNext()) {
                            String id = (String) it2.next();
                            List<PosterTemplate> list = gallery.builtinTemplates;
                            // Looks for any selected id that equals a built-in template id and
                            // stops at the first match, which blocks the whole deletion.
                            if (!(list instanceof Collection) || !list.isEmpty()) {
                                Iterator<PosterTemplate> it3 = list.iterator();
                                while (it3.hasNext()) {
                                    if (Intrinsics.areEqual(it3.next().id, id)) {
                                        containsBuiltin = true;
                                        break label60;
                                    }
                                }
                            }
                        }
                    }
                    if (containsBuiltin) {
                        Toast.makeText(gallery, "官方模版不支持删除哦~", Toast.LENGTH_SHORT).show();
                    } else {
                        // The count is taken before the loop and before the clear below, so the
                        // toast reports how many ids were selected.
                        int selectedCount = set3.size();
                        for (String targetId : set3) {
                            Intrinsics.checkNotNullParameter(targetId, "id");
                            // Each id loads the store afresh, looks up its record, and then saves
                            // the store back without that id, one load and save per id.
                            Iterable<TemplateRecord> savedTemplates = TemplateStore.load(gallery);
                            Iterator<TemplateRecord> it4 = savedTemplates.iterator();
                            TemplateRecord found = null;
                            while (it4.hasNext()) {
                                TemplateRecord candidate = it4.next();
                                if (Intrinsics.areEqual(candidate.id, targetId)) {
                                    found = candidate;
                                    break;
                                }
                            }
                            if (found != null) {
                                String bgDesc = found.bgDesc;
                                // The background description is treated as a file only if it
                                // contains a slash or starts with file:, which is stripped first;
                                // for example, file:/x/bg.png deletes /x/bg.png. Other values are
                                // left alone.
                                if (bgDesc.contains("/") || bgDesc.startsWith("file:")) {
                                    File file = new File(StringsKt.removePrefix(bgDesc, "file:"));
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                            // Keeps every record whose id differs, in the same order; an id
                            // missing from the store saves the list unchanged.
                            Collection<TemplateRecord> remaining = new ArrayList<>();
                            for (TemplateRecord element : savedTemplates) {
                                if (!Intrinsics.areEqual(element.id, targetId)) {
                                    remaining.add(element);
                                }
                            }
                            TemplateStore.save(gallery, (List) remaining);
                        }
                        Toast.makeText(gallery, "已删除 " + selectedCount + " 个模版", Toast.LENGTH_SHORT).show();
                        // The set is cleared before the redraw and reload, so the refreshed UI
                        // starts with nothing selected.
                        set3.clear();
                        gallery.updateSelectionUi();
                        gallery.loadTemplates();
                    }
                }
                break;
            }
        }
    }
}
