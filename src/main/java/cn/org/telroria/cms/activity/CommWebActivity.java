/*
 * A single boolean taken from the tag extra drives both the title and the URL, so the two always
 * match; the back icon only finishes.
 */
package cn.org.telroria.cms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.UrlAddress;

/**
 * Shows the privacy page (extra "tag" = "rules") or the user agreement (any other tag, "deal")
 * from the server in a WebView.
 */
public class CommWebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_web);
        // A null or unknown tag counts as the agreement page, because only "rules" sets this to
        // true.
        boolean rules = "rules".equals(getIntent().getStringExtra("tag"));
        ((TextView) findViewById(R.id.txt_title)).setText(rules ? "隐私条款" : "用户协议");
        WebView webView = (WebView) findViewById(R.id.webView);
        // Without a WebViewClient, following a link would leave this view for an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(rules ? UrlAddress.USER_RULE : UrlAddress.USER_DEAL);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
