/*
 * Shows the open-source acknowledgements page: a back icon wired to `TargetClickListener` with
 * code 8, and a fixed text block listing several libraries and their licenses.
 */
package com.example.miaotoolbox;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqpg.miaotoolbox.R;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.TargetClickListener;

public final class OpenSourceActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source);

        ImageView ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new TargetClickListener(8, this));

        TextView tvPageContent = findViewById(R.id.tvPageContent);
        // The text is set in code instead of the layout, so editing the credits means changing
        // this string.
        tvPageContent.setText("好喵工具箱的开发离不开开源社区的贡献，在此向以下优秀的开源项目致谢：\n\n1. FlexboxLayout\nCopyright (c) Google Inc.\nLicensed under the Apache License, Version 2.0.\n\n2. FastExcel\nCopyright (c) Dhatim\nLicensed under the Apache License, Version 2.0.\n\n3. Glide\nCopyright (c) Bumptech\nLicensed under the BSD, part MIT and Apache 2.0 licenses.\n\n4. OkHttp\nCopyright (c) Square, Inc.\nLicensed under the Apache License, Version 2.0.\n\n(以上仅为部分核心库)");
    }
}
