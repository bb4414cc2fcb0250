/*
 * Wraps every subclass layout in a shared screen with a title bar and a back control that finishes
 * the activity. setTitle writes into that bar once setContentView has built it.
 */
package com.oblato.mangguo.Base;

import android.view.View;
import android.widget.TextView;

import com.oblato.mangguo.R;

// 标题栏 + 子类的内容
public class BaseTitleActivity extends BaseActivity {

    private TextView mTvTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_title);
        mTvTitle = findViewById(R.id.tv_basetitle_title);
        findViewById(R.id.ll_basetitle_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.fl_basetitle_content), true);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Before setContentView runs, the field is still null, so a title set earlier is dropped.
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }
}
