/*
 * Opens the privacy policy or the user agreement as a separate activity. It reuses the
 * fragment_private layout and PrivateFragment.showPage, so page loading is written once. The
 * toolbar becomes the support action bar, and its title follows the intent extra.
 */
package com.music.listening;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.music.listening.databinding.FragmentPrivateBinding;
import com.music.listening.settingFragment.PrivateFragment;

/**
 * Shows the privacy policy (extra "htmlTag" = "privacy") or the user agreement ("userAgreement")
 * from assets, in the fragment_private layout.
 */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentPrivateBinding binding = FragmentPrivateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Any value other than "privacy", including a missing extra, selects the user agreement,
        // because equals is called on the literal and is null-safe.
        boolean isPrivacy = "privacy".equals(getIntent().getStringExtra("htmlTag"));
        setSupportActionBar(binding.settingToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(isPrivacy ? "隐私政策" : "用户协议");
        }
        // The navigation arrow only closes this activity; no fragment switch is needed here.
        binding.settingToolbar.setNavigationOnClickListener(v -> finish());

        PrivateFragment.showPage(binding, isPrivacy);
    }
}
