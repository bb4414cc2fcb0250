/*
 * Shows the page whose URL arrives in the "url" extra, inside the shared title frame whose back
 * control closes it.
 */
package com.oblato.mangguo;

import android.os.Bundle;
import android.webkit.WebView;

import com.oblato.mangguo.Base.BaseTitleActivity;

public class WebActivity extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
