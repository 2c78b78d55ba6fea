/*
 * Shows the signed-in account's page: a masked phone number, the stored avatar, membership
 * validity, a logout button, a horizontal list of membership SKUs loaded from the server, and a
 * button that starts a WeChat app payment. Payment runs in order: requestWxPayFromServer posts the
 * selected SKU and price to get prepay parameters, and raiseWxPay saves the order number in MMKV
 * and hands a PayReq to the SDK. The static WXPayEntryActivity listener set in onViewCreated then
 * brings the result back to handlePayResult on the UI thread. A zero result starts payResultQuery,
 * which polls the server with growing delays through payQueryRetry until the trade settles or
 * retries run out. MMKV is the shared state: it holds the phone, avatar path, validity values and
 * pending order number, and the lifecycle hooks reread it to refresh the screen.
 */
package com.music.listening.settingFragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.listening.LoginActivity;
import com.music.listening.MainActivity;
import com.music.listening.MyApplication;
import com.music.listening.R;
import com.music.listening.networkDto.HttpResultDto;
import com.music.listening.networkDto.PayResultResp;
import com.music.listening.networkDto.TradeCreateResp;
import com.music.listening.payCard.PayItemAdapter;
import com.music.listening.utils.DataClass;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.UserDialog;
import com.music.listening.utils.utils;
import com.music.listening.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mmkv.MMKV;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity: onAttach casts the activity, and the toolbar and pay-record
 * handlers call its switchFragment with its settingFragment and subPayListFragment fields.
 */
public class UserFragment extends Fragment {

    // common arguments for initialization(instance generation)
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach; refreshValidTime posts its UI update through it, so that method needs the
     * fragment attached.
     */
    MainActivity hostActivity;

    // shared preference
    MMKV mmkv = MMKV.defaultMMKV();

    // widget field
    ImageView userIcon;
    TextView tv_userPhone, tv_validDaysLeft;
    TextView tv_memberFeeDisplay;
    EditText et_phone, et_verifyCode;
    Button btn_confirm, btn_confirmToPay;
    LinearLayout layout_changePhone, layout_pay_record;

    // pay process filed
    String phoneModel, phone;

    // pay sku field and adapter
    List<DataClass.MemberSku> memberSku;
    /**
     * SKU id and price of the card currently picked. payCardsRefresh seeds them with the first SKU
     * and each card click overwrites them, and requestWxPayFromServer sends both as payItem and
     * totalFee; they stay 0 until the SKU list has loaded.
     */
    int paySku, totalFee;

    /**
     * Packs the two strings into the argument bundle so onCreate can read them back into mParam1
     * and mParam2, including after the system recreates the fragment.
     */
    public static UserFragment newInstance(String param1, String param2) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is any other activity.
        hostActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.setting_toolbar);
        // Clears the navigation button's content description and drops the background of the
        // toolbar's first child view; initToolbar then sets the title and back arrow.
        toolbar.setNavigationContentDescription(null);
        toolbar.getChildAt(0).setBackground(null);
        initToolbar(toolbar, "账号信息");
        initWidgetAndParams(view);
        // Only sends the SKU request; its response is applied to payCards and tv_memberFeeDisplay
        // later, on the UI thread.
        syncMemberItem();
        payCards = view.findViewById(R.id.rv_payItem);
        ImageView payCheck = view.findViewById(R.id.mycheckbox);
        payCheck.setSelected(true);

        // 在 onViewCreated 中注册回调
        WXPayEntryActivity.onWXPayResultListener = errorCode -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    handlePayResult(errorCode);
                });
            }
        };
    }

    // 定义重试间隔时间（单位：毫秒）
    private final int[] TRADE_QUERY_DELAYS = {1000, 2000, 5000, 10000};
    /**
     * Counts failed status queries across payResultQuery calls; payQueryRetry increments it and
     * uses it both as the stop test and to index TRADE_QUERY_DELAYS.
     */
    private int retryCount = 0;


    /**
     * Makes the toolbar the host's action bar with an up arrow; the arrow and title are set only
     * when an action bar exists after setSupportActionBar.
     */
    private void initToolbar(Toolbar toolbar, String toolbarTitle) {
        // 获取toolbar宿主Activity实例(mainActivity)
        AppCompatActivity mainActivity = (AppCompatActivity) requireActivity();
        // 将Toolbar绑定到Activity的ActionBar
        mainActivity.setSupportActionBar(toolbar);

        // 显示返回上级的箭头
        if (mainActivity.getSupportActionBar() != null) {
            mainActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mainActivity.getSupportActionBar().setHomeButtonEnabled(true);
            // 设置toolbar标题
            toolbar.setTitle(toolbarTitle);
        }

        // 设置toolbar箭头的点击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the back dispatch first, then shows settingFragment through
                // MainActivity.switchFragment.
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
                hostActivity.switchFragment(hostActivity.settingFragment);
            }
        });
    }

    private void initFragmentToolbar(Toolbar toolbar, String toolbarTitle) {
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationIcon(R.drawable.arrow_back_24);
        // 设置返回箭头的点击事件
        toolbar.setNavigationOnClickListener(view -> {
            MainActivity parentActivity = (MainActivity) getActivity();
            parentActivity.switchFragment(parentActivity.settingFragment);
        });
    }

    /**
     * Reads the avatar path saved under userIconFile and decodes it straight from disk; a missing
     * or empty path leaves the current image. decodeFile returns null for an unreadable file,
     * which clears the image.
     */
    private void syncUserIconFromActivity() {
        String path = mmkv.decodeString("userIconFile");
        Log.v("MediaStore", "userFragment icon path=" + path);
        if (path == null) {
            return;
        }

        if (path.isEmpty()) {
            return;
        }

        // userIcon is null until initWidgetAndParams binds it, and onHiddenChanged also calls this
        // method.
        if (userIcon != null) {
            Bitmap icon = BitmapFactory.decodeFile(path);
            userIcon.setImageBitmap(icon);
            Log.v("MediaStore", "set icon with " + path);
        }

    }

    /**
     * Reads the stored phone, picks the model string, binds every view, fills the header texts
     * from MMKV and wires the logout, pay and pay-record buttons. The stored phone must be
     * present, because it is masked with substring below.
     */
    private void initWidgetAndParams(View view) {
        phone = mmkv.decodeString("phone");

        // 获取设备model字串段，其中调试用户的model置为“testModel”，以别于那些正常使用的用户
        // 正常用户的model就是华为、小米、Oppo、Vivo等等
        if (Objects.equals(phone, "18000000000")) {
            phoneModel = "testModel";
        } else {
            phoneModel = Build.MODEL;
        }

        userIcon = view.findViewById(R.id.userIcon);
        tv_userPhone = view.findViewById(R.id.tv_userPhone);
        tv_validDaysLeft = view.findViewById(R.id.tv_validDaysLeft);
        et_phone = view.findViewById(R.id.et_phone);
        et_verifyCode = view.findViewById(R.id.et_verifyCode);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        layout_changePhone = view.findViewById(R.id.layout_changePhone);
        tv_memberFeeDisplay = view.findViewById(R.id.tv_payToConfirm);
        btn_confirmToPay = view.findViewById(R.id.btn_confirmToPay);

        layout_pay_record = view.findViewById(R.id.pay_record);

        syncUserIconFromActivity();
        // Keeps characters 0 to 2 and everything from index 8 on: an 11-digit value 12345678901
        // shows as 123*****901.
        tv_userPhone.setText(phone.substring(0, 3) + "*****" + phone.substring(8));

        // -1 is the fallback when validDaysLeft was never stored, so the text then reads -1 days.
        int validDays = mmkv.decodeInt("validDaysLeft", -1);
        String validToDate = mmkv.decodeString("validToDate");
        Log.v("validDaySet", "lack string");
        tv_validDaysLeft.setText("剩余有效天: " + validDays + "天\n有效日期至: " + validToDate);

        // The phone-change panel is hidden, and btn_confirm is repurposed as the logout button.
        layout_changePhone.setVisibility(View.GONE);
        btn_confirm.setText("退出当前账号");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDialog.Builder builder = new UserDialog.Builder(requireContext())
                        .setTitle("提示")
                        .setContent("退出当前账号后，下次将无法自动登录!\n请确认是否继续？")
                        .showCancelBtn(true)
                        .setOnDialogClickListener(new UserDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirmClick() {
                                // Only the phone key is removed; the validity values and avatar
                                // path stay in MMKV. finish() closes the host so back does not
                                // return to this screen.
                                mmkv.remove("phone");
                                Intent intent = new Intent(requireContext(), LoginActivity.class);
                                startActivity(intent);
                                requireActivity().finish();
                            }
                        });
                builder.build().show();
            }
        });

        btn_confirmToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the request; handlePayResult re-enables it after
                // the payment callback, and so does the next onResume.
                if (isWechatInstalled(requireContext())) {
                    btnPayStatusDisplay(true);
                    requestWxPayFromServer();
                } else {
                    utils.singleToast("未安装微信");
                }
            }
        });

        // 支付账单
        layout_pay_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the cast so that taps under a different host are ignored.
                if (getActivity() instanceof MainActivity) {  // 校验宿主是否为MainActivity
                    MainActivity parentActivity = (MainActivity) getActivity();
                    parentActivity.switchFragment(parentActivity.subPayListFragment);
                }
            }
        });
    }

    // 微信检查
    public boolean isWechatInstalled(Context context) {
        // getPackageInfo throws NameNotFoundException when the package is not visible to this app,
        // and that is mapped to false.
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * true shows the paying label, disables the button and applies the paying tint; false restores
     * the confirm label, enables the button and applies the normal tint.
     */
    private void btnPayStatusDisplay(boolean payBtnStatus) {
        if (payBtnStatus) {
            btn_confirmToPay.setText("支付中...");
            btn_confirmToPay.setEnabled(false);
            btn_confirmToPay.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.payButtonPaying)));
        } else {
            btn_confirmToPay.setText("确认并支付");
            btn_confirmToPay.setEnabled(true);
            btn_confirmToPay.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.payButtonNormal)));
        }
    }

    RecyclerView payCards;

    /**
     * Fetches the SKU list. The result is parsed on the UI thread because parseMemberData fills
     * the RecyclerView and the price text; it is skipped once the fragment has no activity, and a
     * failure changes nothing.
     */
    private void syncMemberItem() {
        OkHttpUtils_withCA.getInstance().get("https://music-api.example/prod/member/sku", new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        parseMemberData(json);
                    });
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Any code other than 200 shows a toast and keeps the previous SKU list and selection.
     */
    private void parseMemberData(String json) {
        Gson gson = new Gson();
        DataClass.MemberSkuResult memberSkuResult = gson.fromJson(json, DataClass.MemberSkuResult.class);
        if (memberSkuResult.getCode() == 200) {
            memberSku = memberSkuResult.getData();
            payCardsRefresh();
        } else {
            utils.singleToast("会员付费信息查询失败，");
        }
    }

    /**
     * Rebuilds the horizontal card list and makes the first SKU the default selection. Prices are
     * in hundredths: a price of 1990 becomes 19.9 before formatSkuPrice. The click listener reads
     * the SKU from the memberSku field by position, so the label and the values sent to the server
     * come from the same entry.
     */
    private void payCardsRefresh() {
        LinearLayoutManager layoutManagerCards = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        payCards.setLayoutManager(layoutManagerCards);
        PayItemAdapter adapter = new PayItemAdapter(memberSku);
        payCards.setAdapter(adapter);
        tv_memberFeeDisplay.setText(utils.formatSkuPrice(memberSku.get(0).getPrice() / 100.0));
        paySku = memberSku.get(0).getSkuId();
        totalFee = memberSku.get(0).getPrice();
        adapter.setOnItemClickListener((position, memberSku1) -> {
            tv_memberFeeDisplay.setText(utils.formatSkuPrice(memberSku.get(position).getPrice() / 100.0));
            paySku = memberSku.get(position).getSkuId();
            totalFee = memberSku.get(position).getPrice();
        });
    }

    // first get trade info from wx service in the server
    private void requestWxPayFromServer() {
        // The server answers with signed prepay parameters wrapped in HttpResultDto.
        JSONObject jsonServer = new JSONObject();
        try {
            jsonServer.put("userPhone", phone);
            jsonServer.put("payItem", paySku);
            jsonServer.put("totalFee", totalFee);
            Log.v("wxPay", "phone:payItem:totalFee=" + phone + ":" + paySku + ":" + totalFee);
            Log.v("wxPay", jsonServer.toString());

            OkHttpUtils_withCA.getInstance()
                    .postJson("https://music-api.example/prod/wxPay/create", jsonServer, new OkHttpUtils_withCA.HttpCallback() {
                        @Override
                        public void onSuccess(String json) {
                            // TypeToken用于处理从json串到泛型类转换时的类型弱化问题。json-》包含data泛型的类
                            // 生成泛型化类对象:Type=new TypeToken<HttpResultDto<TradeCreateResp>>() {}.getType()
                            HttpResultDto<TradeCreateResp> httpResult = new Gson()
                                    .fromJson(json, new TypeToken<HttpResultDto<TradeCreateResp>>() {
                                            }.getType());

                            if (httpResult == null || httpResult.getCode() != 200) {
                                Log.v("wxPay", "服务器返回数据异常" + (httpResult != null ? httpResult.getMsg() : null));
                                return;
                            } else {
                                Log.v("wxPay", "success:");
                            }

                            TradeCreateResp prepayParams = httpResult.getData();
                            // Only a non-null data block reaches raiseWxPay; otherwise the flow
                            // ends after the log.
                            if (prepayParams != null) {

                                Log.v("wxPay", "raiseWxpay");
                                raiseWxPay(prepayParams);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.v("wxPay", "fail:" + error);
                        }
                    });
        } catch (Exception e) {

            // Reached when JSONObject.put fails; the request is not sent in that case.
            e.printStackTrace();
        }

    }

    // then raise the start the wx pay screen in the mobile client
    private void raiseWxPay(TradeCreateResp params) {
        // Copies the server's prepay fields into a PayReq and hands it to the SDK instance held by
        // MyApplication. The fixed packageValue Sign=WXPay is the value the app-pay request format
        // requires.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(params);
        Log.v("wxPay", jsonStr);

        // The order number is persisted before the payment UI opens because handlePayResult reads
        // it back from MMKV when the result arrives.
        mmkv.encode("userOrderNo", params.getOrderNo());

        PayReq req = new PayReq();
        req.appId = params.getAppId();
        Log.v("wxPay", "appId=" + params.getAppId());
        req.partnerId = params.getPartnerId();
        Log.v("wxPay", "partnerId=" + params.getPartnerId());
        req.prepayId = params.getPrepayId();
        Log.v("wxPay", "prepayId=" + params.getPrepayId());
        req.packageValue = "Sign=WXPay";
        Log.v("wxPay", "packageStr=" + req.packageValue);
        req.nonceStr = params.getNonceStr();
        Log.v("wxPay", "nonceStr=" + params.getNonceStr());
        req.timeStamp = params.getTimestamp();
        Log.v("wxPay", "timeStamp=" + params.getTimestamp());
        req.sign = params.getSign();
        Log.v("wxPay", "sign=" + params.getSign());

        IWXAPI wxApi = MyApplication.sWxApi;
        Log.d("wxPay", "isWXAppInstalled=" + wxApi.isWXAppInstalled());
        // true means the request was handed to the WeChat app; the payment result arrives later
        // through WXPayEntryActivity's listener.
        boolean sendBack = wxApi.sendReq(req);
        Log.v("wxPay", "sendBack=" + sendBack);
    }

    /**
     * Receives the SDK error code on the UI thread. A 0 does not change membership by itself: it
     * reads the saved order number and asks the server for the trade status. Any other code shows
     * the failure or cancel dialog, and the pay button is re-enabled in both cases.
     */
    private void handlePayResult(int errorCode) {
        Log.v("wxPay", "用户支付结果errorCode=" + errorCode);
        if (errorCode == 0) { // 成功
            // 调用服务器接口查询状态
            String userOrderNo = mmkv.decodeString("userOrderNo");
            payResultQuery(userOrderNo);
        } else {
            showPayResultDialog(errorCode); // 失败或取消
        }
        btnPayStatusDisplay(false);
    }

    /**
     * Asks the server for the order's status. A null result or null data ends polling silently; a
     * non-200 code, an unknown status, a network failure or a request-build error go to
     * payQueryRetry. SUCCESS updates the host and the stored membership, and NOTPAY only drops the
     * saved order number.
     */
    private void payResultQuery(String outTradeNo) {
        try {
            JSONObject jsonServer = new JSONObject();
            jsonServer.put("orderNo", outTradeNo);
            OkHttpUtils_withCA.getInstance()
                    .postJson("https://music-api.example/prod/wxPay/payQuery", jsonServer, new OkHttpUtils_withCA.HttpCallback() {
                        @Override
                        public void onSuccess(String json) {
                            Log.v("WXPAY-", "payQuery success: " + json);

                            HttpResultDto<PayResultResp> httpResult = new Gson()
                                    .fromJson(json, new TypeToken<HttpResultDto<PayResultResp>>() {
                                    }.getType());

                            // 处理实体类无法转换的情形
                            if (httpResult == null) return;

                            if (httpResult.getCode() != 200) {
                                Log.v("WXPAY-", "支付结果获取异常" + httpResult.getMsg());

                                payQueryRetry(outTradeNo);
                            } else {
                                // 处理实体类为空的情形
                                if (httpResult.getData() == null) return;
                                String tradeStatus = httpResult.getData().getDbTradeStatus();  // 交易状态为SUCCESS
                                if (tradeStatus.equals("SUCCESS")) {
                                    // The network callback may run off the UI thread, so the
                                    // pay-list reload and the dialog are posted to it.
                                    getActivity().runOnUiThread(() -> {
                                        Log.v("WXPAY-", httpResult.toString());
                                        MainActivity activity = (MainActivity) requireActivity();

                                        activity.setPayListReload();
                                        showPaySuccessDialog((PayResultResp) httpResult.getData());
                                    });
                                    // Stores utils.memberHex(phone) under member_for_music and
                                    // removes the pending order number.
                                    mmkv.encode("member_for_music", utils.memberHex(phone));
                                    mmkv.remove("userOrderNo");
                                } else if (tradeStatus.equals("NOTPAY")) {
                                    // The trade was not paid: polling stops with no dialog.
                                    mmkv.remove("userOrderNo");
                                } else {
                                    payQueryRetry(outTradeNo);
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            Log.v("WXPAY-", "payQuery failed");
                            payQueryRetry(outTradeNo);
                        }
                    });
        } catch (Exception e) {
            payQueryRetry(outTradeNo);
            e.printStackTrace();
        }
    }

    /**
     * Counts the attempt, then either gives up by removing the saved order number or schedules
     * another payResultQuery. With four delays, retry 1 waits 1000 ms, retry 2 waits 2000 ms and
     * retry 3 waits 5000 ms; the fourth call reaches 4 >= 4 and stops.
     */
    private void payQueryRetry(String outTradeNo) {
        retryCount++;
        Log.v("WXPAY-", "payQuery retry " + retryCount);
        if (retryCount >= TRADE_QUERY_DELAYS.length) {
            mmkv.remove("userOrderNo");
        } else {
            new Handler().postDelayed(() -> payResultQuery(outTradeNo), TRADE_QUERY_DELAYS[retryCount - 1]);
        }
    }

    /**
     * Builds a non-cancelable dialog from dialog_pay_result that only its button dismisses. -2 is
     * the cancel code and hides the notice line; any other non-zero code counts as a failure and
     * fills the notice with a support hint.
     */
    private void showPayResultDialog(int errorCode) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_result, null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        TextView tv_notice = view.findViewById(R.id.tv_notice);
        Button btn_payResultConfirm = view.findViewById(R.id.btn_payResultConfirm);

        if (errorCode == 0) { // 成功
            iv_icon.setImageResource(R.drawable.pay_success);
            tv_msg.setText("支付成功");
        } else if (errorCode == -2) { // 取消
            iv_icon.setImageResource(R.drawable.pay_interrupted);
            tv_msg.setText("已取消支付");
            tv_notice.setVisibility(View.GONE);
        } else { // 失败
            iv_icon.setImageResource(R.drawable.pay_failed);
            tv_msg.setText("支付失败");
            tv_notice.setText("如已扣款，请联系客服处理");
        }

        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setCancelable(false)
                .create();

        btn_payResultConfirm.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shows how much membership the payment added, using the four dates the server returned in
     * yyyy-MM-dd form; LocalDate.parse throws DateTimeParseException on any other form.
     */
    private void showPaySuccessDialog(PayResultResp tradeQueryResp) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay_result, null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        TextView tv_notice = view.findViewById(R.id.tv_notice);
        Button btn_payResultConfirm = view.findViewById(R.id.btn_payResultConfirm);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDate oldStartDate = LocalDate.parse(tradeQueryResp.getOriginalStartDate(), formatter);
        LocalDate oldEndDate = LocalDate.parse(tradeQueryResp.getOriginalExpireDate(), formatter);
        LocalDate newStartDate = LocalDate.parse(tradeQueryResp.getNewStartDate(), formatter);
        LocalDate newEndDate = LocalDate.parse(tradeQueryResp.getNewExpireDate(), formatter);

        // 计算增加日数
        int increasedDays;
        // An unchanged start date means the existing period was extended, so the gain is the gap
        // between old and new expiry: old expiry on day 10 and new on day 40 gives 30. A changed
        // start means a new period, counted from its start to its end.
        if (oldStartDate.equals(newStartDate)) {
            increasedDays = (int) ChronoUnit.DAYS.between(oldEndDate, newEndDate);
        } else {
            increasedDays = (int) ChronoUnit.DAYS.between(newStartDate, newEndDate);
        }

        iv_icon.setImageResource(R.drawable.pay_success);
        tv_msg.setText("支付成功");
        tv_notice.setText("会员时间增加:" + increasedDays
                + "天" + "\n原有效日至:" + tradeQueryResp.getOriginalExpireDate()
                + "\n新有效日至:" + tradeQueryResp.getNewExpireDate());

        // 支付成功后, 更新持久化信息
        mmkv.encode("validDaysLeft", tradeQueryResp.getValidDaysLeft());
        mmkv.encode("validToDate", tradeQueryResp.getNewExpireDate());

        // The stored values are written before the dialog opens, so onResume and onHiddenChanged
        // read the new ones even if the button is never pressed.
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setView(view)
                .setCancelable(false)
                .create();

        // Dismissing also rewrites the validity text from the values just stored.
        btn_payResultConfirm.setOnClickListener(v -> {
            dialog.dismiss();
            // 当前有效时间
            tv_validDaysLeft.setText("剩余有效天: " + mmkv.decodeInt("validDaysLeft") + "天\n有效日期至: " + mmkv.decodeString("validToDate"));

        });
        dialog.show();
    }

    // 每次fragment可见时，都要拉取持久化信息，并更新至fragment，显示在fragment界面上
    @Override
    public void onResume() {
        super.onResume();
        Log.v("persistent_user_info", "userFragment enter onResume");

        // Resets the pay button each time the fragment resumes, including when the user comes back
        // from the payment app.
        btnPayStatusDisplay(false); // 重置按钮状态
        if (tv_validDaysLeft != null) {
            tv_validDaysLeft.setText("剩余有效天: " + mmkv.decodeInt("validDaysLeft") + "天\n有效日期至: " + mmkv.decodeString("validToDate"));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on both hiding and showing; each time it refreshes the validity text and avatar
        // from MMKV, so values changed elsewhere appear when the fragment is shown again.
        super.onHiddenChanged(hidden);
        Log.v("persistent_user_info", "userFragment enter onHiddenChanged");
        if (tv_validDaysLeft != null) {
            tv_validDaysLeft.setText("剩余有效天: " + mmkv.decodeInt("validDaysLeft") + "天\n有效日期至: " + mmkv.decodeString("validToDate"));
        }

        syncUserIconFromActivity();
    }

    // 请求服务端读取会员有效期，然后更新显示
    public void refreshValidTime() {
        // Posts the phone and expects validFromDate in ISO yyyy-MM-dd form plus an integer
        // validDays. The display update goes through hostActivity because the callback may run off
        // the UI thread. A body missing either key raises JSONException and leaves the text
        // unchanged, as does a failed request.
        Log.v("wxPay", "refresh valid time");
        try {
            JSONObject jsonServer = new JSONObject();
            jsonServer.put("phone", phone);

            OkHttpUtils_withCA.getInstance()
                    .postJson("https://music-api.example/prod/query/validTime", jsonServer, new OkHttpUtils_withCA.HttpCallback() {
                        @Override
                        public void onSuccess(String json) {
                            Log.v("userinfo-test", "member info=" + json);

                            String validFromDateJson;
                            LocalDate validFromDate; // 会员起始日
                            int validDays;
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                validFromDateJson = jsonObject.getString("validFromDate");
                                validFromDate = LocalDate.parse(validFromDateJson);

                                validDays = jsonObject.getInt("validDays");

                                // 更新显示到 tv_validDaysLeft
                                hostActivity.runOnUiThread(() -> refreshMemberInfo(validFromDate, validDays));
                            } catch (JSONException e) {
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
        } catch (JSONException e) {
            // Only JSONObject.put can throw here, and then the request is not sent.
            Log.v("userinfo-test", "Json exception:" + e);
        }
    }

    // 执行实际的更新操作
    public void refreshMemberInfo(LocalDate validStartDay, int validDays) {
        // Works out the end date and days left locally instead of using MMKV: with validDays 30
        // and 12 days since the start it shows 18, while 40 days since the start gives -10,
        // clamped to 0. Does nothing when the view is not bound.
        if (tv_validDaysLeft != null) {
            LocalDate validToDate = validStartDay.plusDays(validDays);
            LocalDate currentDay = LocalDate.now();
            long daysAvailable = ChronoUnit.DAYS.between(validStartDay, currentDay);
            long validDaysLeft = validDays - daysAvailable;
            // 会员时间耗尽，修正剩余时间为0
            if (validDaysLeft < 0) {
                validDaysLeft = 0;
            }
            tv_validDaysLeft.setText("剩余有效天: " + validDaysLeft + "天\n有效日期至: " + validToDate.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // The static listener captures this fragment, so it is cleared here; otherwise
        // WXPayEntryActivity would keep calling into a fragment whose views are gone.
        super.onDestroyView(); // 这里必须要调用父类方法
        // 销毁时清理静态引用
        WXPayEntryActivity.onWXPayResultListener = null;
    }
}
