package com.example.miaotoolbox;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.NameTagAdapter;
import app.ui.RandomCallClickListener;
import app.ui.RandomCallTask;

import cn.qqpg.miaotoolbox.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.RepeatingTask;

/**
 * Random roll call: names are imported from a text file (one per line) and shown as tags; Start
 * either rolls through random names for a while (auto mode) or picks one at once (manual mode).
 */
public final class RandomCallActivity extends AppCompatActivity {
    public static final int initFlag = 0;

    /** The list the tag adapter shows; it is replaced in place on import. */
    public final List<String> names = new ArrayList<>();
    public boolean autoMode = true;
    /** Whether the tags show their 1-based numbers. */
    public boolean showIndex;
    public NameTagAdapter tagAdapter;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Shows a random name and reposts itself every intervalMillis ms while running. */
    public final RepeatingTask nextRunnable = new RepeatingTask(13, this);
    public boolean running;
    /** Delay between two shown names, in ms. */
    public long intervalMillis = 60L;
    /** Counts the auto rolls; a delayed step of an earlier roll no longer matches it. */
    public int generation;

    public TextView btnStart;
    public TextView tvName;
    public RecyclerView rvNames;
    public TextView btnAuto;
    public TextView btnManual;
    public TextView btnIndex;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_call);
        btnStart = findViewById(R.id.btnStart);
        tvName = findViewById(R.id.tvName);
        rvNames = findViewById(R.id.rvNames);
        btnAuto = findViewById(R.id.btnAuto);
        btnManual = findViewById(R.id.btnManual);
        btnIndex = findViewById(R.id.btnIndex);

        tagAdapter = new NameTagAdapter(names);
        rvNames.setLayoutManager(new LinearLayoutManager(this));
        rvNames.setAdapter(tagAdapter);
        setAutoMode(autoMode);
        updateIndexButton();

        findViewById(R.id.btnBack).setOnClickListener(new RandomCallClickListener(0, this));
        btnAuto.setOnClickListener(new RandomCallClickListener(1, this));
        btnManual.setOnClickListener(new RandomCallClickListener(2, this));
        btnIndex.setOnClickListener(new RandomCallClickListener(3, this));
        findViewById(R.id.btnImport).setOnClickListener(new RandomCallClickListener(4, this));
        btnStart.setOnClickListener(new RandomCallClickListener(5, this));
    }

    /** Switches between auto and manual mode and marks the control of the mode that is on. */
    public final void setAutoMode(boolean auto) {
        autoMode = auto;
        markControl(btnAuto, auto);
        markControl(btnManual, !auto);
    }

    /** Marks the index control while the tag numbers are shown. */
    public final void updateIndexButton() {
        markControl(btnIndex, showIndex);
    }

    private static void markControl(View control, boolean on) {
        control.setSelected(on);
        control.setBackgroundResource(on ? R.drawable.bg_name_tag_highlight : R.drawable.bg_name_tag);
    }

    /** A short scale pulse of the shown name. */
    public final void pulseName() {
        ObjectAnimator.ofPropertyValuesHolder(tvName,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f, 1f)).setDuration(300L).start();
    }

    /** Highlights the picked name's tag and scrolls it to the middle of the list. */
    public final void highlightName(String name) {
        tagAdapter.highlight = name;
        tagAdapter.notifyDataSetChanged();
        int index = names.indexOf(name);
        if (index >= 0) {
            rvNames.post(new RandomCallTask(index, this));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1001 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        List<String> read = new ArrayList<>();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return;
            }
            // Each non-blank line, trimmed, is one name.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                String name = line.trim();
                if (!name.isEmpty()) {
                    read.add(name);
                }
            }
        } catch (IOException e) {
            Log.w("RandomCall", "读取名单失败: " + uri, e);
            return;
        }
        names.clear();
        names.addAll(read);
        tagAdapter.notifyDataSetChanged();
    }
}
