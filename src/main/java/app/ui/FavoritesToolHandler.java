/*
 * A function object that receives a tapped ToolItem through invoke, which casts its argument and
 * passes it to handleTool. In mode 0, handleTool records the tool as recently used and starts its
 * activityClass. In any other mode it builds a bottom sheet from dialog_tool_menu. The sheet shows
 * the tool's name, a favorite toggle whose label and icon tint follow FavoritesStore, a shortcut
 * action and a cancel button, and then it is shown.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import com.example.miaotoolbox.FavoritesActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/**
 * Mode 0 launches a tapped favorite tool; any other mode opens the tool's action menu. Both arrive
 * through invoke, which requires a ToolItem argument.
 */
public final class FavoritesToolHandler extends Lambda implements Function1 {

    public final int mode;

    public final FavoritesActivity activity;

    public FavoritesToolHandler(FavoritesActivity favoritesActivity, int mode) {
        // super(1) declares the arity of this Kotlin Lambda as one argument.
        super(1);
        this.mode = mode;
        this.activity = favoritesActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Both branches run the same call. An argument that is not a ToolItem throws
        // ClassCastException here. A null passes the cast but fails the not-null check inside
        // handleTool.
        switch (this.mode) {
            case 0:
                handleTool((ToolItem) obj);
                return Unit.INSTANCE;
            default:
                handleTool((ToolItem) obj);
                return Unit.INSTANCE;
        }
    }

    public final void handleTool(ToolItem tool) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(tool, "tool");
                // The tool is recorded before startActivity, so it counts as recent even if
                // launching it throws.
                util.Toolkit.recordRecentTool(this.activity, tool.id);
                Intent intent = new Intent(this.activity, tool.activityClass);
                this.activity.startActivity(intent);
                return;
            default:
                String colorHex;
                Intrinsics.checkNotNullParameter(tool, "tool");
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this.activity);
                View menuView = this.activity.getLayoutInflater().inflate(R.layout.dialog_tool_menu, null);
                bottomSheetDialog.setContentView(menuView);
                Window window = bottomSheetDialog.getWindow();
                View bottomSheet;
                // Making the design_bottom_sheet container transparent lets the inflated layout's
                // own background show. A null window or a missing container simply skips this
                // step.
                if (window != null && (bottomSheet = window.findViewById(R.id.design_bottom_sheet)) != null) {
                    bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                }
                TextView toolName = menuView.findViewById(R.id.tvToolName);
                LinearLayout favoriteAction = menuView.findViewById(R.id.llActionFavorite);
                TextView actionText = menuView.findViewById(R.id.tvActionText);
                ImageView actionIcon = menuView.findViewById(R.id.ivActionIcon);
                TextView cancelButton = menuView.findViewById(R.id.tvCancel);
                LinearLayout shortcutAction = menuView.findViewById(R.id.llActionShortcut);
                toolName.setText("工具：" + tool.name);
                // This state is read once, when the menu opens, and is handed to
                // FavoriteToggleListener. For a favorite, the label reads 取消收藏 (remove from
                // favorites) with red #F44336; otherwise it reads 加入收藏 (add to favorites) with
                // dark grey #333333.
                boolean favorite = FavoritesStore.isFavorite(this.activity, tool.id);
                if (favorite) {
                    actionText.setText("取消收藏");
                    colorHex = "#F44336";
                } else {
                    actionText.setText("加入收藏");
                    colorHex = "#333333";
                }
                actionIcon.setColorFilter(Color.parseColor(colorHex));
                // Each listener receives the sheet together with a mode number: 1, 4 and 2 here.
                favoriteAction.setOnClickListener(new FavoriteToggleListener(this.activity, tool, favorite, bottomSheetDialog, 1));
                shortcutAction.setOnClickListener(new MultiClickListener(this.activity, tool, bottomSheetDialog, 4));
                cancelButton.setOnClickListener(new BottomSheetClickListener(bottomSheetDialog, 2));
                bottomSheetDialog.show();
                return;
        }
    }
}
