/*
 * Shows every registered tool in a three-column grid and applies the user's chosen background each
 * time the screen returns. onCreate wires the bottom navigation, the back button and a ToolAdapter
 * over ToolRegistry.tools, with separate click and long-click handlers. onResume reloads the
 * background and refreshes the adapter. pendingActivity holds an activity class to start once the
 * permission request with code 200 is granted, and onRequestPermissionsResult consumes it.
 */
package com.example.miaotoolbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqpg.miaotoolbox.R;

import app.ui.FinishClickListener;
import app.ui.ScaleTouchListener;
import app.ui.ToolAdapter;
import app.ui.ToolClickHandler;
import app.ui.ToolRegistry;

import java.io.File;

import util.Toolkit;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有工具独立界面
 */
public final class AllToolsActivity extends AppCompatActivity {
    public ToolAdapter toolAdapter;
    public Class<?> pendingActivity = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_tools);

        // 统一状态栏颜色
        getWindow().setStatusBarColor(Color.WHITE);
        Toolkit.bindBottomNav(this, "tools");
        boolean showBack = getIntent().getBooleanExtra("showBack", false);

        // 顶部返回按钮设置
        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnTouchListener(new ScaleTouchListener(1));
        // When showBack is true, this listener is replaced below by a second FinishClickListener,
        // so only the hidden button keeps this one.
        ivBack.setOnClickListener(new FinishClickListener(this, 0));

        // 是否显示返回按钮
        if (showBack) {
            ivBack.setVisibility(View.VISIBLE);
            ivBack.setOnClickListener(new FinishClickListener(this, 1));
        } else {
            ivBack.setVisibility(View.GONE);
        }

        // RecyclerView 初始化
        RecyclerView rvAllTools = findViewById(R.id.rvAllTools);
        rvAllTools.setLayoutManager(new GridLayoutManager(this, 3));

        // 适配器实例化
        toolAdapter = new ToolAdapter(ToolRegistry.tools, 0, 0, false, new ToolClickHandler(this, 0), 14);
        // Long clicks go to a second ToolClickHandler, assigned through the field rather than the
        // constructor.
        toolAdapter.itemLongClickListener = new ToolClickHandler(this, 1);
        rvAllTools.setAdapter(toolAdapter);
    }

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 存储权限请求回调
        if (requestCode == 200) {
            // An empty grantResults, as for an interrupted request, counts as denied. Only the
            // first result is checked.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingActivity != null) {
                    startActivity(new Intent(this, pendingActivity));
                }
            } else {
                Toast.makeText(this, "需要存储权限才能保存海报哦", Toast.LENGTH_SHORT).show();
            }
            // Cleared after both outcomes, so a later grant for code 200 never starts a target
            // left over from an earlier request.
            pendingActivity = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 有自定义背景图则使用，否则使用默认背景色
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        View contentView = rootView.getChildAt(0);
        SharedPreferences sp = getSharedPreferences("app_bg_settings", Context.MODE_PRIVATE);
        String path = sp.getString("bg_tools", null);
        // The stored path is checked on disk first because the file may be gone. Doing this in
        // onResume makes a background chosen on another screen appear on return.
        if (path != null && new File(path).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            contentView.setBackground(drawable);
        } else {
            contentView.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        // 刷新工具列表
        if (toolAdapter != null) {
            // Rebinds every item so the grid shows current tool data after the user returns.
            toolAdapter.notifyDataSetChanged();
        }
    }
}
