/*
 * Shows the settings screen: a vertical list of fixed entries and a quit button. onCreateView
 * inflates the layout, wires the quit button to a confirmation dialog and then fills the list
 * through initData and initAdapter. A tap on an entry is matched by its title and the host
 * MainActivity is asked to switch to the matching sub-fragment. Confirming quit clears the saved
 * login keys in the shared MMKV store, opens LoginActivity and finishes the host activity.
 */
package com.music.listening.mainFragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.LoginActivity;
import com.music.listening.MainActivity;
import com.music.listening.R;
import com.music.listening.itemList.CustomItem;
import com.music.listening.itemList.ItemListAdapter;
import com.music.listening.utils.UserDialog;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment {


    /**
     * Bundle keys shared by newInstance when writing and onCreate when reading, so both sides must
     * use the same constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private RecyclerView rv_setting;
    private List<CustomItem> mSettingList;
    /**
     * Passes the two strings through the arguments Bundle rather than fields, because the
     * framework keeps arguments when it recreates the fragment.
     */
    public static SettingFragment newInstance(String param1,String param2){
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1,param1);
        args.putString(ARG_PARAM2,param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance, so both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)  {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        rv_setting = view.findViewById(R.id.recycleView_setting);

        Button btn_quit = view.findViewById(R.id.btn_quit);
        // Nothing is cleared on the first tap; the account data is only reset inside the dialog's
        // confirm callback.
        btn_quit.setOnClickListener(clickedView ->{
            //弹出对话框
            UserDialog mDialog = new UserDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setContent("退出当前账号后，下次将无法自动登录!\n请确认是否继续？")
                    .showCancelBtn(true) // 显示取消按钮
                    .setOnDialogClickListener(() ->{
                        /**
                         * 退出登录，mmkv重置
                         * */
                        mmkv.remove("phone");
                        // Together with removing "phone", this resets the stored login state:
                        // "phone" is deleted and "listDB_status" is set back to 0.
                        mmkv.putInt("listDB_status",0);

                        // LoginActivity is started first and the host activity finished
                        // afterwards, so the back button cannot return to the signed-in screens.
                        Intent intent = new Intent(requireContext(),LoginActivity.class);
                        startActivity(intent);
                        requireActivity().finish();
                    })
                    .build();
            mDialog.show();

        });
        // The RecyclerView needs a layout manager before it can lay out any rows.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rv_setting.setLayoutManager(layoutManager);

        // getContext() can be null when the fragment is not attached, and the divider cannot be
        // built without a context.
        if (getContext() != null) {
            rv_setting.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        }

        // initData must run before initAdapter, because the adapter is built from mSettingList;
        // the other order would hand it a null list.
        initData();
        initAdapter();
        return view;
    }

    /**
     * Rebuilds the list on every onCreateView. Each title here doubles as the key the click switch
     * in initAdapter matches on.
     */
    private void initData() {
        mSettingList = new ArrayList<CustomItem>();
        mSettingList.add(new CustomItem(R.drawable.setting_user,"账户",true));
        mSettingList.add(new CustomItem(R.drawable.setting_privacy,"隐私政策",true));
        mSettingList.add(new CustomItem(R.drawable.setting_agreement,"用户协议",true));
        mSettingList.add(new CustomItem(R.drawable.setting_about,"关于爱听音",true));
        mSettingList.add(new CustomItem(R.drawable.setting_contact,"联系我们",true));

    }
    /**
     * Field initializer that runs when the fragment is constructed, so the store is ready before
     * the dialog callback or any item click uses it.
     */
    MMKV mmkv = MMKV.defaultMMKV();

    private void initAdapter() {
        ItemListAdapter adapter = new ItemListAdapter(mSettingList, (item) ->{
            // If the fragment is detached or hosted by another activity, the cast would fail, so
            // the click is ignored instead.
            if (getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity) getActivity();
                //点击之后跳转到子界面
                switch (item.getTitle()){
                    case "支付记录":
                        Log.v("fragment","click 2");
                        activity.switchFragment(activity.subPayListFragment);
                        break;
                    case "账户":
                        Log.v("fragment","click 1");
                        activity.switchFragment(activity.subUserFragment);
                        break;

                    case "隐私政策":
                        // CONTENT_NUM is written as 0 before the fragment switch is requested.
                        mmkv.encode("CONTENT_NUM",0);
                        activity.switchFragment(activity.subPrivateFragment);

                        Log.v("fragment","click 3");
                        break;
                    case "用户协议":
                        activity.switchFragment(activity.subUserProtocolFragment);
                        Log.v("fragment","click 3");
                        break;
                    case "关于爱听音":
                        activity.switchFragment(activity.subAboutFragment);
                        Log.v("fragment","click 5");
                        break;
                    case "联系我们":
                        activity.switchFragment(activity.subContactFragment);
                        Log.v("fragment","click 6");
                        break;
                }

            }
        });
        rv_setting.setAdapter(adapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.v("fragment-refresh","setting resume");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only delegates to the superclass, so the list is not rebuilt when the fragment is shown
        // again.
        super.onHiddenChanged(hidden);
    }

}
