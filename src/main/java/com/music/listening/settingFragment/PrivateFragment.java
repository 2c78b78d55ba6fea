/*
 * Legal-text page shown inside MainActivity. newInstance stores the page choice in the arguments
 * and onCreate reads it back. onCreateView inflates the shared layout, and onViewCreated sets the
 * toolbar and loads the page through the static showPage, which PrivacyActivity also calls. The
 * toolbar arrow dispatches a back press and then asks the host to show its settings fragment.
 */
package com.music.listening.settingFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.music.listening.MainActivity;
import com.music.listening.databinding.FragmentPrivateBinding;

/**
 * Shows the privacy policy (contentNum 0) or the user agreement (contentNum 1) from assets.
 */
public class PrivateFragment extends Fragment {
    private static final String ARG_CONTENT_NUM = "contentNum";
    /**
     * 0 selects the privacy policy and any other value the user agreement; it stays 0 when no
     * arguments were set.
     */
    private int contentNum;
    private FragmentPrivateBinding binding;
    /**
     * Set in onAttach by casting the host, so attaching to any other activity throws
     * ClassCastException; only the toolbar arrow uses it.
     */
    MainActivity hostActivity;

    public PrivateFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the value through arguments lets it survive the fragment being recreated by the
     * framework.
     */
    public static PrivateFragment newInstance(int contentNum) {
        PrivateFragment fragment = new PrivateFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CONTENT_NUM, contentNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        hostActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contentNum = getArguments().getInt(ARG_CONTENT_NUM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = FragmentPrivateBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(binding.settingToolbar, contentNum == 0 ? "隐私政策" : "用户协议");
        showPage(binding, contentNum == 0);
    }

    /** Loads the privacy policy or the user agreement from assets into the page's WebView. */
    public static void showPage(FragmentPrivateBinding binding, boolean privacy) {
        // Hidden first, so an error from an earlier load does not stay visible during a new one.
        binding.tvLoadError.setVisibility(View.GONE);
        WebView webView = binding.webViewPrivacy;
        // JavaScript stays off, so the asset pages are rendered as static HTML.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page shows the error text; failures of images or other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    binding.tvLoadError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links are loaded in this same WebView instead of being handed to another app;
                // returning true tells WebView that the navigation was handled.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });
        //加载 assets 目录下的网页文件
        webView.loadUrl(privacy ? "file:///android_asset/privacy_policy.html"
                : "file:///android_asset/userProtocol.html");
    }

    private void initToolbar(Toolbar toolbar, String toolbarTitle) {
        // requireActivity throws if the fragment is detached, so this must run while attached, as
        // it does from onViewCreated.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);

        // 设置返回按钮
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            // The title is set on the toolbar itself after it became the support action bar.
            toolbar.setTitle(toolbarTitle);
        }

        // 处理返回事件
        toolbar.setNavigationOnClickListener(v -> {
            // The back dispatch runs first, then the host is switched to its settings fragment.
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
            hostActivity.switchFragment(hostActivity.settingFragment);
        });
    }
}
