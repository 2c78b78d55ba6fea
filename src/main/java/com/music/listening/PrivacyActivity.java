package com.music.listening;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.music.listening.databinding.FragmentPrivateBinding;

/**
 * Shows the privacy policy (extra "htmlTag" = "privacy") or the user agreement ("userAgreement")
 * from assets, in the fragment_private layout.
 */
public class PrivacyActivity extends AppCompatActivity {
    private FragmentPrivateBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = FragmentPrivateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        boolean isPrivacy = "privacy".equals(getIntent().getStringExtra("htmlTag"));
        setSupportActionBar(binding.settingToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(isPrivacy ? "隐私政策" : "用户协议");
        }
        binding.settingToolbar.setNavigationOnClickListener(v -> finish());

        binding.tvLoadError.setVisibility(View.GONE);
        WebView webView = binding.webViewPrivacy;
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    binding.tvLoadError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        //加载 assets 目录下的网页文件
        webView.loadUrl(isPrivacy ? "file:///android_asset/privacy_policy.html"
                : "file:///android_asset/userProtocol.html");
    }
}
