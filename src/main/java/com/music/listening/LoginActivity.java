/*
 * Runs the app's phone-number login screen, which starts in one of three ways. On first launch it
 * shows a modal privacy dialog, and accepting both documents stores a flag and restarts the
 * activity. If a phone number was stored by an earlier successful login, it masks and locks the
 * inputs and posts phone and device model for a quick login. Otherwise the user types a phone
 * number, requests an SMS code and posts both. Both login paths accept only a response that equals
 * a code derived from the phone's middle four digits; success stores the phone, model and request
 * JSON in MMKV and opens MainActivity. Other outcomes fill the shared dialog fields before
 * dialogShow reads them.
 */
package com.music.listening;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.music.listening.databinding.ActivityLoginBinding;
import com.music.listening.utils.LoadingCircle;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    MMKV mmkv;
    static final String TAG = "Login_Activity";
    static final String myTag = "SMS_verify";
    /**
     * Separator placed between digit groups by the phone watcher and stripped again before
     * reformatting.
     */
    final String SEP = " ";
    /**
     * Set while the watcher rewrites the field, so the nested afterTextChanged caused by its own
     * setText resets the flag and returns instead of recursing.
     */
    private boolean etIsFormatting = false;
    private Context mContext;
    private Dialog privacyDialog;
    /**
     * MMKV key for the privacy-dialog outcome; it is set only when the second agree press in the
     * dialog succeeds, and is separate from the checkbox's "policyState" key.
     */
    String KEY_PRIVACY_STATUS = "privacy_agree_status";
    /**
     * Step of the privacy dialog: 0 while the privacy policy is shown, 1 after the first agree
     * press switches to the user agreement.
     */
    private int privacyStatus = 0;

    private ActivityLoginBinding loginBinding;
    private CountDownTimer countDownTimer;
    /**
     * The code-request countdown lasts 60 seconds and ticks once per second.
     */
    private static final long TOTAL_TIME = 60 *  1000L;
    private static final long INTERVAL_TIME = 1 * 1000L;
    LinearLayout loginInputArea;
    ValueAnimator alphaAnimator;
    ValueAnimator scaleAnimator;
    TextView display;
    CheckBox privacyCheckBox;
    TextView tvPrivacy;
    ImageView logoImage;
    TextView autoLoginText;
    String httpsUrl;
    /**
     * Body of the latest login request; the callbacks read this field when they run and store it
     * in MMKV on success.
     */
    String json;
    boolean policyAgreed;
    /**
     * "unknown" is the sentinel onCreate tests to decide whether a stored number allows quick
     * login.
     */
    String phone = "unknown";
    String phoneModel = "unknown";
    String smsCode = "";
    /**
     * Enables the 3-4-4 grouping in the phone watcher; no shown code changes it from true.
     */
    boolean textviewSepEnable = true;
    /**
     * Raised around programmatic setText calls so the watcher does not count them as user edits.
     */
    boolean isProgramSet = false;
    /**
     * Becomes true once the watcher sees a text change that was not made by the program.
     */
    boolean isPhoneInputChanged = false;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * dialogTitle, dialogResult and dialogNote are shared inputs to dialogShow and must be
     * assigned before each call.
     */
    String dialogTitle;
    String dialogResult;
    String dialogNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The practice-info flag is reset to false on every creation of this screen, before either
        // branch runs.
        super.onCreate(savedInstanceState);
        mContext = LoginActivity.this;
        mmkv = MMKV.defaultMMKV();
        //初始化程序状态
        mmkv.encode("practice_info_fetched", false);
        Log.v("persistent_user_info", "set info status:" + mmkv.getBoolean("practice_info_fetched",false));
        // Without the stored privacy flag only the dialog is built, so loginBinding, the views and
        // the listeners stay null in this instance until the restart after agreement.
        if (!mmkv.decodeBool(KEY_PRIVACY_STATUS, false)) {
            showPrivacyDialog();
        } else {
            //沉浸模式
            EdgeToEdge.enable(LoginActivity.this);
            loginBinding = ActivityLoginBinding.inflate(getLayoutInflater());
            setContentView(loginBinding.login);
            // Reformats the phone field on every change, e.g. typing "13812345678" yields "138
            // 1234 5678"; a twelfth digit is dropped by the 11-digit cap.
            loginBinding.etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    if (textviewSepEnable) {
                        // Second, nested pass triggered by the setText below: clear the flag and
                        // stop, leaving the outer pass to move the cursor.
                        if(etIsFormatting){
                            etIsFormatting = false;
                            return;
                        }
                        // 标记正在格式化
                        etIsFormatting = true;
                        // 去除空格
                        String digits = s.toString().replaceAll(SEP, "");
                        // 限制手机号最多 11 位
                        if (digits.length() > 11) {
                            digits = digits.substring(0, 11);
                        }

                        // 构造带空格的字符串
                        StringBuilder sb = new StringBuilder();
                        // A separator goes before index 3 and before index 7, giving groups of 3,
                        // 4 and 4 digits.
                        for (int i = 0; i < digits.length(); i++) {
                            if (i == 3) {
                                sb.append(SEP);
                            } else if (i == 7) {
                                sb.append(SEP);
                            }
                            sb.append(digits.charAt(i));
                        }

                        // 设置新的字符串，并将游标放置到末尾
                        loginBinding.etInput.setText(sb.toString());
                        // The cursor is moved to the end because setText would otherwise leave it
                        // at the start.
                        loginBinding.etInput.setSelection(sb.length());
                    }
                    // 仅在非程序设置时标记用户已修改输入
                    if(!isProgramSet){
                        isPhoneInputChanged = true;
                    }
                }
            });
            display = loginBinding.httpsDisplay;
            privacyCheckBox = loginBinding.checkBox00;
            tvPrivacy = loginBinding.tvPrivateText;
            logoImage = loginBinding.logoImg;
            autoLoginText = loginBinding.tvAutoLoginText;
            autoLoginText.setVisibility(View.INVISIBLE);
            loginInputArea = loginBinding.loginInputArea;
            initPrivacyText();

            //------------------------------复选框------------------------------------------------
            policyAgreed = mmkv.decodeBool("policyState", false);
            privacyCheckBox.setChecked(policyAgreed);
            // The checkbox state is written to MMKV on every toggle, so it is restored on the next
            // launch.
            privacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mmkv.encode("policyState", isChecked);
            });

            //------------------------------登录提取信息------------------------------------------
            phone = mmkv.decodeString("phone", "unknown");
            Log.v(TAG, "decodeString:" + phone);
            // The test number gets a fixed model string instead of the device's Build.MODEL, and
            // this model is sent with the phone on every login request.
            if (Objects.equals(phone, "18000000000")) {
                phoneModel = "testModel";
            } else {
                phoneModel = android.os.Build.MODEL;
            }
            //---------------------- 启动登录判断--------------------------------------------
            if (!phone.equals("unknown")) {
                isProgramSet = true;            //程序设置内容，不计为用户输入
                // The masked text also passes through the watcher: for a stored "13812345678" the
                // field becomes "138*****678", which the separator pass then splits into "138 ****
                // *678".
                loginBinding.etInput.setText(phone.substring(0, 3) + "*****" + phone.substring(8));
                Log.v(myTag, phone + "-" + phoneModel);
                loginBinding.etInput.setEnabled(false);
                loginBinding.etInput.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.textColorSecondary));
                isProgramSet = false;           //同上
                // Login button, code field and checkbox are locked so the user cannot start a
                // second login while quick login runs.
                loginBinding.btnLogin.setEnabled(false);
                loginBinding.etVerifyCode.setEnabled(false);
                privacyCheckBox.setClickable(false);
                //===================自动登录界面（无动画）============================================
                autoLoginWithoutAnimation();
                //===== https 直接登录
                httpsUrl = "https://app-backend.example/prod/query/simpleLogin";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("phone", phone);
                    jsonObject.put("model", phoneModel);
                    json = jsonObject.toString();
                    Log.v(myTag, json);
                    // The agreement checkbox is still required; if it is unchecked, only a toast
                    // appears and no request is sent.
                    if (!privacyCheckBox.isChecked()) {
                        utils.singleToast(LoginActivity.this, "请您先阅读隐私政策与用户协议");
                    } else {
                        okHttpLogin_CA(httpsUrl, json);
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            } else {
                Log.v(myTag, "mmkv phone unknown");
            }

            //------------------------------获取验证码--------------------------------------------
            loginBinding.tvGetCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(myTag, "getCode clicked");
                    if (!privacyCheckBox.isChecked()) {
                        utils.singleToast(v.getContext(), "请您先阅读隐私政策与用户协议");
                    } else {
                        // Every non-digit character, including the separators, is stripped before
                        // validation.
                        phone = loginBinding.etInput.getText().toString().replaceAll("[^0-9]", "");
                        Log.v(myTag, "phone=" + phone);
                        //---------------------------------唯一验证码请求入口-------------------------
                        if (utils.phoneNumberChecker(phone)) {
                            // The countdown starts before the request is sent and runs whether or
                            // not the request succeeds.
                            startCountDown();
                            Log.v(myTag, "verify-code-to-get");
                            okHttpGetVerifyCode_CA();
                        } else {
                            utils.singleToast(v.getContext(), "手机号码输入有误，请重新输入!");
                        }
                    }
                }
            });
            loginBinding.btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!privacyCheckBox.isChecked()) {
                        utils.singleToast(v.getContext(), "请您先阅读隐私政策与用户协议");
                    } else {
                        phone = loginBinding.etInput.getText().toString().replaceAll("[^0-9]", "");
                        smsCode = loginBinding.etVerifyCode.getText().toString().replaceAll("\\s", "");
                        Log.v(myTag, "now in CA_sms_login");
                        //------------------------------测试账号 ------------------------------------
                        if (Objects.equals(phone, "18000000000") && Objects.equals(smsCode, "1234")) {
                            phoneModel = "testModel";
                            okHttpSMSPostLogin_CA();
                            return;
                        }
                        //------------------------------正常登录 ------------------------------------
                        if (utils.phoneNumberChecker(phone)) {
                            // The SMS code must be exactly four digits; whitespace was stripped
                            // from it above.
                            if (smsCode.matches("^\\d{4}$")) {
                                okHttpSMSPostLogin_CA();
                            } else {
                                utils.singleToast(v.getContext(), "验证码输入有误，请检查！");
                            }
                        } else {
                            utils.singleToast(v.getContext(), "手机号码输入有误，请检查！");
                        }
                    }
                }
            });
        }
    }
    //隐私政策 Dialog
    private void showPrivacyDialog() {
        // 防止重复弹窗
        if (privacyDialog != null && privacyDialog.isShowing()) return;
        final View dialogPrivacyLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy, findViewById(R.id.private_layout));

        // Cancel and outside-touch dismissal are disabled, so the dialog can close only through
        // refuse or agree.
        privacyDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
        privacyDialog.setContentView(dialogPrivacyLayout);
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);

        final LinearLayout layoutInstruction = dialogPrivacyLayout.findViewById(R.id.layout_instruction);
        final Button btnBeginRead = dialogPrivacyLayout.findViewById(R.id.btn_beginRead);
        final LinearLayout layoutContent = dialogPrivacyLayout.findViewById(R.id.layout_content);
        final TextView tvPrivacy = dialogPrivacyLayout.findViewById(R.id.tv_privacy);
        final TextView tvUserAgreement = dialogPrivacyLayout.findViewById(R.id.tv_user_agreement);
        final WebView webView = dialogPrivacyLayout.findViewById(R.id.webView_privacy);
        final Button btnRefuse = dialogPrivacyLayout.findViewById(R.id.btn_refuse);
        final Button btnAgree = dialogPrivacyLayout.findViewById(R.id.btn_agree);

        // 初始化状态
        layoutContent.setVisibility(View.GONE);

        // WebView 配置
        final WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(false);
        // JavaScript is off and the cached copy is used when available, for the bundled policy
        // pages.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //加载 assets 目录下的网页文件
        webView.loadUrl("file:///android_asset/privacy_policy.html");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                utils.singleToast("加载出错，烦请重试！");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any link followed inside the page is loaded in the same WebView, and returning
                // true stops the system from handling it.
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        // 按钮事件
        btnBeginRead.setOnClickListener(v -> {
            layoutInstruction.setVisibility(View.GONE);
            layoutContent.setVisibility(View.VISIBLE);
            // Opening the content resets the step, so the agree button starts again from the
            // privacy policy.
            privacyStatus = 0;
        });

        btnRefuse.setOnClickListener(v -> {
            privacyDialog.dismiss();
            // Refusing ends the whole process, so the app cannot be used without agreement.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });

        btnAgree.setOnClickListener(v -> {
            // The first press switches to the user agreement and the highlighted title; the second
            // persists agreement and restarts so onCreate takes the login branch.
            if (privacyStatus == 0) {
                privacyStatus++;
                tvPrivacy.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.textColorDeHighlight));
                tvUserAgreement.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.textColorHighlight));
                webView.loadUrl("file:///android_asset/userProtocol.html");
            } else {
                mmkv.encode(KEY_PRIVACY_STATUS, true);
                privacyDialog.dismiss();
                restartCurrentActivity();
            }
        });

        // The two titles in the dialog open the online versions in an external browser.
        tvPrivacy.setOnClickListener(v -> openWeb("https://app-backend.example/privacy_policy.html"));
        tvUserAgreement.setOnClickListener(v -> openWeb("https://app-backend.example/userProtocol.html"));

        privacyDialog.show();
    }
    //刷新登录页面
    public void restartCurrentActivity() {
        Intent intent = new Intent(this, this.getClass());
        // 使用 FLAG_ACTIVITY_CLEAR_TOP 和 FLAG_ACTIVITY_NEW_TASK 来清除并重启当前活动
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // 关闭当前活动
        finish();
        // overrideActivityTransition is available only from API 34, so older devices keep the
        // default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
    private void openWeb(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is added because the start goes through mContext.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            utils.singleToast(mContext, "暂无浏览器可打开链接");
        }
    }

    // 初始化可点击的隐私协议文案
    private void initPrivacyText() {
        // The span bounds are found with indexOf in this string, so editing the wording also moves
        // the clickable ranges.
        final String text = "已阅读并同意《隐私政策》和《用户协议》相关条款";
        SpannableString spannableString = new SpannableString(text);

        // 隐私政策点击区域
        int privacyStart = text.indexOf("《隐私政策》");
        // Here privacyStart is 6 and privacyEnd is 12; the user agreement then spans 13 to 19, and
        // both ranges include the brackets.
        int privacyEnd = privacyStart + "《隐私政策》".length();

        //用户协议点击区域
        int userAgreementStart = text.indexOf("《用户协议》");
        int userAgreementEnd = userAgreementStart + "《用户协议》".length();

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens PrivacyActivity with htmlTag "privacy"; the other span passes
                // "userAgreement" instead.
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("htmlTag", "privacy");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.blue, LoginActivity.this.getTheme()));
                ds.setUnderlineText(true);
                // Only this span clears the shadow layer; both spans use the blue color with an
                // underline.
                ds.clearShadowLayer();
            }
        };

        ClickableSpan userAgreementClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("htmlTag", "userAgreement");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(LoginActivity.this.getResources().getColor(R.color.blue, LoginActivity.this.getTheme()));
                ds.setUnderlineText(true);
            }
        };

        // EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is inserted at their edges.
        spannableString.setSpan(privacyClickableSpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(userAgreementClickableSpan, userAgreementStart, userAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrivacy.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpans receive taps; without it the text would only
        // look like links.
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // ---------------发起登录请求 ------------------------------
    public void okHttpLogin_CA(String httpsUrl, String json) {
        Log.v(myTag, "login json=" + json);
        // The loading circle stays until the callback closes it on each result branch.
        LoadingCircle.getInstance().show(this, "登录中...");
        OkHttpUtils_withCA.getInstance().postJson(httpsUrl, json, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                String returnMsg = removeInvisibleChar(response);
                // Success requires the cleaned body to equal loginPassMSG(phone) printed in
                // decimal, e.g. "7433" for a phone whose middle digits are 1234.
                if (returnMsg.equals(String.valueOf(loginPassMSG(phone)))) {
                    Log.v(myTag, "matched!");
                    // All UI and navigation work runs through runOnUiThread, so it happens on the
                    // main thread whichever thread delivers the callback.
                    runOnUiThread(() -> {
                        //获取成功并解析成功 则数据收存
                        mmkv.putString("phone", phone);
                        mmkv.putString("phone_model", phoneModel);
                        // The same JSON body that was posted is stored for later use.
                        mmkv.putString("request_user_phone_and_model", json);
                        Log.v("persistent_user_info", "02-rapid login: and put phone and model,set status true");
                        Intent intent = new Intent();
                        intent.setClass(LoginActivity.this, MainActivity.class);
                        startActivities(new Intent[]{intent});
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                            overrideActivityTransition(OVERRIDE_TRANSITION_OPEN, R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        LoadingCircle.getInstance().close();
                        finish();
                    });
                } else if (returnMsg.equals("4004")) {
                    dialogTitle = "错误:4004";
                    dialogResult = "登录失败!";
                    dialogNote = "1. 您的应用已在新设备登录，旧设备暂时无法登录;\n2.如需旧设备登录，请联系客服。";
                    runOnUiThread(() -> {
                        dialogShow();
                        LoadingCircle.getInstance().close();
                    });

                } else if(returnMsg.equals("3003")) {
                    dialogTitle = "错误:3003";
                    dialogResult = "登录异常!";
                    dialogNote = "服务器异常，请联系客服";
                    runOnUiThread(() -> {
                        dialogShow();
                        LoadingCircle.getInstance().close();
                    });

                }else{
                    dialogTitle = "错误:unknown";
                    dialogResult = "登录异常!";
                    dialogNote = "未知错误!";
                    runOnUiThread(() -> {
                        dialogShow();
                        LoadingCircle.getInstance().close();
                    });
                }
            }

            @Override
            public void onFailure(String errorMsg) {//主界面使用 runOnUiThread
                // The circle is closed here and again inside the UI runnable.
                LoadingCircle.getInstance().close();
                dialogTitle = "错误:";
                dialogResult = "登录异常!";
                dialogNote = "服务器无响应，请稍后重试或联系管理员！";
                runOnUiThread(() -> {
                    dialogShow();
                    LoadingCircle.getInstance().close();
                });
            }
        });
    }

    //======================================获取验证码:phone==================================================
    public void okHttpGetVerifyCode_CA() {
        // The phone is checked again here because the request uses the phone field directly.
        if (!utils.phoneNumberChecker(phone)) {
            Log.v(myTag, "CA_getCode_wrong Phone Number");
            utils.singleToast(this, "手机号码填写错误");
            return;
        }
        Log.v(myTag, "enter codeGet");
        // The phone number is sent as a query parameter.
        String url = "https://app-backend.example/prod/getSmsCode?phone=" + phone;
        Log.v(myTag, url);
        OkHttpUtils_withCA.getInstance().get(url, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // Both results only show a toast; the countdown that was already started keeps
                // running.
                utils.singleToast("验证已发送，5分钟内可重复使用!");
            }
            @Override
            public void onFailure(String errorMsg) {
                utils.singleToast("验证码获取失败! " + errorMsg);
            }
        });
    }

    //================================短信验证_CA================================================================
    public void okHttpSMSPostLogin_CA() {
        // The phone check is repeated because the test-account path reaches here without the click
        // handler's check.
        if (!utils.phoneNumberChecker(phone)) {
            utils.singleToast(this, "手机号码填写有误，请检查!");
            LoadingCircle.getInstance().close();
            return;
        }
        // While the recent-failure limit is in force, a blocking dialog is shown and no request is
        // made.
        if (!loginTimesAllowed()) {
            dialogTitle ="提示";
            dialogResult ="登录失败!";
            dialogNote ="登录失败次数超过限制,请稍后再试。";
            dialogShow();
            LoadingCircle.getInstance().close();
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("model", phoneModel);
            // Unlike quick login, this body also carries the SMS code.
            jsonObject.put("smsCode", smsCode);
            json = jsonObject.toString();
            LoadingCircle.getInstance().show(this, "登录中...");
            OkHttpUtils_withCA.getInstance().postJson("https://app-backend.example/prod/SmsLogin", json, new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String msg) {
                    //登录成功后保存信息，下次使用快速登录
                    String returnMsg = removeInvisibleChar(msg);
                    Log.v(myTag, "clean msg="+returnMsg);
                    // The expected value is derived from the phone in the same way as in quick
                    // login.
                    if (returnMsg.equals(String.valueOf(loginPassMSG(phone)))) {
                        runOnUiThread(() -> {
                            mmkv.putString("phone", phone);
                            mmkv.putString("phone_model", phoneModel);
                            mmkv.putString("request_user_phone_and_model", json);
                            Log.v("persistent_user_info", "01-login fist sms login and put phone and model,set statue true");
                            Log.v(myTag, "mmkv-phone:" + mmkv.decodeString("phone"));
                            LoadingCircle.getInstance().close();
                            // Navigation is posted to the decor view's queue, so it runs after the
                            // current runnable has closed the loading circle.
                            getWindow().getDecorView().post(() -> {
                                Intent intent = new Intent();
                                intent.setClass(LoginActivity.this, MainActivity.class);
                                startActivities(new Intent[]{intent});
                                finish();
                            });
                        });
                    } else {
                        runOnUiThread(() -> {
                            LoadingCircle.getInstance().close();
                            // Only a rejected response counts toward the failure limit, and the
                            // server's cleaned text is shown as a toast.
                            loginFailedUpdate();
                            utils.singleToast(returnMsg);
                        });
                    }
                }
                @Override
                public void onFailure(String errorMsg) {
                    LoadingCircle.getInstance().close();
                    dialogTitle = "错误:";
                    dialogResult = "登录异常!";
                    dialogNote = "服务器无响应，请稍后重试或联系客服！";
                    Log.v(myTag, "登录失败：" + errorMsg);
                    runOnUiThread(() -> {
                        dialogShow();
                        LoadingCircle.getInstance().close();
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //---------------------根据手机号中间四位计算校验码--------------------------------------------
    public int loginPassMSG(String input) {
        // Requires at least 7 characters; the callers pass numbers that passed phoneNumberChecker
        // or the 11-digit test number.
        String middleFour = input.substring(3, 7);
        try {
            int number = Integer.parseInt(middleFour); // 将中间四位转为数字
            // E.g. middle "1234" gives 1234*6+29 = 7433, which is kept; middle "9999" gives 60023,
            // which is divided once to 6002.
            int result = (number * 6) + 29;         // 按照公式计算
            // 循环处理结果直到不大于10000
            while (result > 10000) {
                // Integer division drops the last digit until the value is at most 10000, so the
                // result is at most 10000.
                result = result / 10;
            }
            return result;
        } catch (NumberFormatException e) {
            System.out.println("error:服务器手机号码返回码转换错误");
            // 如果转换失败，直接返回-1
            return -1;
        }
    }

    // --------------------弹出DIALOG------------------------------------
    public void dialogShow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(dialogTitle);
        // The dialog view is built freshly each time from the three shared fields read below.
        final View dialog =  LayoutInflater.from(LoginActivity.this).inflate(R.layout.dialog,
                    findViewById(R.id.text_area));
        builder.setView(dialog);
        // The dialog can be closed only by its confirm button.
        builder.setCancelable(false);
        TextView result = dialog.findViewById(R.id.tv_result);
        result.setText(dialogResult);
        TextView note = dialog.findViewById(R.id.result_note);
        note.setText(dialogNote);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialog.findViewById(R.id.btn_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Confirming also finishes this activity, so every error dialog leaves the login
                // screen.
                finish();
            }
        });
    }

    //--------------------------登录失败次数限制---------------
    public boolean loginTimesAllowed() {
        // Failures are counted in a 60-second window that starts at the stored baseTime.
        long currentTime = System.currentTimeMillis();
        int loginTimeCount = mmkv.getInt("loginTimeCount", 0);
        // With no stored baseTime the default is now, so passedTime is 0 and the count check
        // applies.
        long lastTimePointInMillis = mmkv.getLong("baseTime", currentTime);
        long passedTime = (currentTime - lastTimePointInMillis) / 1000;
        Log.v(TAG, "启动验证：存储次数：" + loginTimeCount + ";已经过时间：" + passedTime + "s");
        if (passedTime <= 60) {
            // Up to four failures are allowed in the window: after failures at 0, 10, 20 and 30 s
            // the count is 4, so a try at 40 s is refused.
            return loginTimeCount <= 3;
        }
        // Past 60 seconds the count is reset and the attempt is allowed; baseTime is replaced only
        // on the next failure, when the count is 0.
        mmkv.putInt("loginTimeCount", 0);
        return true;
    }

    public void loginFailedUpdate(){
        // The first failure of a new window stamps the window start.
        if (mmkv.getInt("loginTimeCount", 0) == 0){
            long currentTimeInMills = System.currentTimeMillis();
            mmkv.putLong("baseTime", currentTimeInMills);
        }
        // The count is read again here, so the increment happens after any new baseTime has been
        // stored.
        mmkv.putInt("loginTimeCount", mmkv.getInt("loginTimeCount", 0) + 1);
        Log.v(TAG, "登录失败：存储次数: " + mmkv.getInt("loginTimeCount", 0) + ",存储时间：" + mmkv.getLong("baseTime", 0));
    }

    public String removeInvisibleChar(String returnedMSG) {
        // Null or empty bodies become "", which equals no expected code or error code.
        if (returnedMSG == null || returnedMSG.isEmpty()) {
            return "";
        }
        // 去除所有空白字符（包括 \r\n\t 和空格）和控制字符
        return returnedMSG.replaceAll("\\s+|\\p{Cntrl}", "");
    }

    //=========================================验证码时间==============================================
    private void startCountDown() {
        // Each call creates a new timer, and the field keeps the latest one for onDestroy to
        // cancel.
        countDownTimer = new CountDownTimer(TOTAL_TIME, INTERVAL_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The link stays unclickable and shows the remaining seconds on every tick, e.g.
                // "59s后重新获取".
                loginBinding.tvGetCode.setClickable(false);
                //设置不可点击
                loginBinding.tvGetCode.setTextColor(Color.parseColor("#999999"));
                loginBinding.tvGetCode.setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                // When the timer ends, clicks, the blue color and the original label come back.
                loginBinding.tvGetCode.setClickable(true);
                loginBinding.tvGetCode.setTextColor(Color.parseColor("#0088FF"));
                loginBinding.tvGetCode.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }
//---------------------------------动画----------------------------------------------------------------
    private void startAutoLoginAnimation() {
        // 显示自动登录提示
        loginInputArea.setVisibility(View.GONE);
        autoLoginText.setVisibility(View.VISIBLE);

        // Alpha 动画
        alphaAnimator = ValueAnimator.ofFloat(0.4f, 1f);
        alphaAnimator.setDuration(800);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限重复
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE); // 逆向播放
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                logoImage.setAlpha(alpha);
            }
        });
        alphaAnimator.start();
    }
    private void startScaleAnimation() {
        loginInputArea.setVisibility(View.GONE);
        autoLoginText.setVisibility(View.VISIBLE);
        // The logo scales between 1.0 and 1.3 on both axes with the same endless reversing timing.
        scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.3f);
        scaleAnimator.setDuration(800);
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
        scaleAnimator.setRepeatMode(ValueAnimator.REVERSE); // 反转播放
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                logoImage.setScaleX(scale);
                logoImage.setScaleY(scale);
            }
        });
        scaleAnimator.start();
    }

    /**
     * Only hides the inputs and shows the auto-login text; no animator is started.
     */
    private void autoLoginWithoutAnimation() {
        loginInputArea.setVisibility(View.GONE);
        autoLoginText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放 binding
        loginBinding = null;
        // 取消倒计时任务
        if (countDownTimer != null) {
            // The timer is cancelled so its callbacks stop writing to the views after destruction.
            countDownTimer.cancel();
        }
        // 停止动画
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        // 在 Activity 销毁时重置视图状态
        if (loginInputArea != null) {
            // Views are restored to their default visibility.
            loginInputArea.setVisibility(View.VISIBLE);
        }
        if (autoLoginText != null) {
            autoLoginText.setVisibility(View.INVISIBLE);
        }
    }

}
