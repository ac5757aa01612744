/*
 * Sets up an editor for the wheel's title and sectors. The title, names and weights come from
 * Intent extras, with five built-in names and weights of 1 when they are absent. Each name is
 * paired with its weight into sectors, and that same list object is handed to a PageAdapter shown
 * in a RecyclerView. The add, save and back buttons share TurntableEditListener with codes 0, 1
 * and 2.
 */
package com.example.miaotoolbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqpg.miaotoolbox.R;

import app.ui.MultiActionLambda;
import app.ui.TurntableEditListener;

import java.util.ArrayList;

import unnamed.PageAdapter;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class TurntableEditActivity extends AppCompatActivity {
    public static final int STABILITY;
    public RecyclerView sectorList;
    public PageAdapter sectorAdapter;
    public EditText titleEdit;
    /**
     * The list holds kotlin Pair entries of (name, weight) and is filled in onCreate before the
     * adapter is created.
     */
    public final ArrayList sectors = new ArrayList();

    static {
        STABILITY = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turntable_edit);

        View titleRef = findViewById(R.id.etTitle);
        Intrinsics.checkNotNullExpressionValue(titleRef, "findViewById(...)");
        titleEdit = (EditText) titleRef;

        View listRef = findViewById(R.id.rvSectors);
        Intrinsics.checkNotNullExpressionValue(listRef, "findViewById(...)");
        sectorList = (RecyclerView) listRef;

        Intent intent = getIntent();
        String initialTitle = intent.getStringExtra("title");
        if (initialTitle == null) {
            initialTitle = "做个决定";
        }
        String[] initialNames = intent.getStringArrayExtra("names");
        if (initialNames == null) {
            initialNames = new String[]{"火锅", "烧烤", "面条", "饺子", "炒饭"};
        }
        int[] initialWeights = intent.getIntArrayExtra("weights");
        if (initialWeights == null) {
            initialWeights = new int[]{1, 1, 1, 1, 1};
        }

        titleEdit.setText(initialTitle);
        // The list is cleared before filling, so it holds exactly one entry per name.
        sectors.clear();

        // Weights are matched to names by position, and a name past the end of the weights gets 1.
        // Five names with weights [3] give 3, 1, 1, 1, 1, and any extra weights are ignored.
        int weightIndex = 0;
        for (String name : initialNames) {
            int currentIndex = weightIndex;
            weightIndex++;
            boolean inRange = currentIndex >= 0 && currentIndex < initialWeights.length;
            Integer weight = inRange ? Integer.valueOf(initialWeights[currentIndex]) : null;
            Pair preset = new Pair(name, weight != null ? weight.intValue() : 1);
            sectors.add(preset);
        }

        sectorAdapter = new PageAdapter(sectors,
            new MultiActionLambda(3, this), 2);
        RecyclerView listView = sectorList;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSectors");
            throw null;
        }
        // The linear layout manager shows the sector rows in one vertical list.
        listView.setLayoutManager(new LinearLayoutManager(this));
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvSectors");
            throw null;
        }
        PageAdapter adapter = sectorAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        listView.setAdapter(adapter);

        TextView addSector = findViewById(R.id.btnAddSector);
        addSector.setOnClickListener(new TurntableEditListener(this, 0));

        TextView save = findViewById(R.id.btnSave);
        save.setOnClickListener(new TurntableEditListener(this, 1));

        ImageView back = findViewById(R.id.btnBack);
        back.setOnClickListener(new TurntableEditListener(this, 2));
    }

}
