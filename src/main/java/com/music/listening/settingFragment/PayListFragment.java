/*
 * Shows the signed-in user's payment records in a vertical list, fetched from a server using the
 * phone number stored in MMKV. onViewCreated sets up the toolbar, an empty list and its adapter,
 * then calls refreshWhenVisible. That call sends a request only while isLoaded is false. On a 200
 * response with a non-empty list, the adapter is refreshed on the UI thread. isLoaded is shared by
 * these paths: it is set when a request starts and cleared by a failure, a non-200 code or
 * newPaidOccurred, so the next refreshWhenVisible fetches again.
 */
package com.music.listening.settingFragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.listening.MainActivity;
import com.music.listening.R;
import com.music.listening.networkDto.HttpResultDto;
import com.music.listening.settingFragment.payList.PayListAdapter;
import com.music.listening.settingFragment.payList.PayListItem;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayListFragment extends Fragment {
    MainActivity hostActivity;
    private RecyclerView mRecycleView;
    private List<PayListItem> mPayList;
    private PayListAdapter mAdapter;
    /**
     * True once a fetch has been started and not since invalidated; it gates every server request.
     */
    private boolean isLoaded = false;
    /**
     * Default MMKV store; its "phone" value is the only request parameter.
     */
    MMKV mmkv =  MMKV.defaultMMKV();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the toolbar's back handler; the cast throws if the host is not a MainActivity.
        hostActivity = (MainActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("pay-list","PayListFragment onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar mToolbar =view.findViewById(R.id.setting_toolbar);
        String toolbarTitle = "支付记录";
        initToolbar(mToolbar,toolbarTitle);
        // The adapter starts on an empty list; server rows arrive later through freshData.
        mPayList = new ArrayList<>();
        mAdapter = new PayListAdapter(mPayList);
        mRecycleView = view.findViewById(R.id.payList);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycleView.setAdapter(mAdapter);
        // Runs only after the adapter exists, because the success callback refreshes mAdapter.
        refreshWhenVisible();
    }

    private void fetchPayListDataFromServer() {
        final JSONObject json = new JSONObject();
        try{
            json.put("user_phone",mmkv.decodeString("phone"));
            OkHttpUtils_withCA.getInstance().postJson("https://payments.example/prod/wxPay/getPayRecord", json, new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String jsonString) {
                    Gson gson = new Gson();
                    // The TypeToken carries the generic type so Gson builds PayListItem objects,
                    // but the raw HttpResultDto still needs the cast below.
                    HttpResultDto basicResult = gson.fromJson(jsonString, new TypeToken<HttpResultDto<List<PayListItem>>>() {}.getType());
                    // Gson returns null for an empty body; the flag then stays true and no reload
                    // is queued.
                    if(basicResult == null){
                        return;
                    }
                    // Codes other than 200 are not logged; the next visit fetches the list again.
                    if (basicResult.getCode() != 200) {
                        isLoaded = false;
                    } else {
                        mPayList = (List<PayListItem>) basicResult.getData();
                        // An empty or missing list leaves the rows already shown unchanged.
                        if(mPayList != null && !mPayList.isEmpty()){
                            Log.v("pay-list","mPayList size="+mPayList.size());
                            Log.v("pay-list",gson.toJson(mPayList));
                            // getActivity is null once the fragment is detached; the update is
                            // then dropped.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(() -> mAdapter.freshData(mPayList));
                            }
                        }
                    }

                }
                @Override
                public void onFailure(String errorMsg) {
                    Log.v("pay-list","fetch Paylist failed:"+errorMsg);
                    // Clearing the flag lets the next refreshWhenVisible retry.
                    isLoaded = false;
                }
            });
        }catch (JSONException e) {
            Log.e("pay-list", "build json error", e);
        }
    }

    private void initToolbar(Toolbar toolbar,String toolbarTitle) {
        // requireActivity throws if the fragment is not attached.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            // The title is applied only when the support action bar was installed.
            toolbar.setTitle(toolbarTitle);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back dispatch, then explicitly shows the user sub-page.
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
                hostActivity.switchFragment(hostActivity.subUserFragment);
            }
        });
    }



    // Loads the pay list from the server only once, until newPaidOccurred() marks it stale
    public void refreshWhenVisible(){
        // Trace: the first call sees false, fetches and sets true; a second call skips; after
        // newPaidOccurred clears it, the next call fetches again.
        if(!isLoaded) {
            fetchPayListDataFromServer();
            Log.v("pay-list","paylist not loaded, loaded.. and set isLoaded =true");
            // The flag is set as soon as the request starts; a failed fetch clears it again.
            isLoaded = true;
        }
        Log.v("pay-list","isLoaded=true, payList has been loaded, no need to load");
    }

    /**
     * Only marks the data stale; nothing is fetched until refreshWhenVisible runs.
     */
    public void newPaidOccurred(){
        if(isLoaded) {
            this.isLoaded = false;
            Log.v("pay-list","new pay occurred,need to reload");
        }
    }
    /**
     * Unlike initToolbar, this sets the back icon itself and returns to settingFragment rather
     * than the user sub-page.
     */
    private void initFragmentToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchFragment(mainActivity.settingFragment);
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Resuming does not reload; reloading depends on callers of refreshWhenVisible.
        super.onResume();

        Log.v("pay-list","paylist-resumed");

    }



}
