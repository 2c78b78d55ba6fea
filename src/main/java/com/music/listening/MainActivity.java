/*
 * Runs the app's main screen: a bottom navigation bar switches among four top-level fragments and
 * six settings sub-pages, all added once to one container and then shown or hidden rather than
 * replaced. onCreate restores or creates every fragment and picks the tag to show, from the
 * saved-instance bundle or from the MMKV key mainFragmentTag that onStop writes. initFragments
 * then shows that fragment and sets currentFragment, which switchFragment, the back callback,
 * fragmentDisplayRefresh, onSaveInstanceState and onStop all read. Sub-page tags start with "sub",
 * and that prefix drives back-stack entries and back navigation. A background image is chosen per
 * light or dark mode by comparing the newest local file with a name fetched from the server,
 * downloading when they differ.
 */
package com.music.listening;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.music.listening.mainFragment.SettingFragment;
import com.music.listening.mainFragment.homeFragment;
import com.music.listening.mainFragment.musicFragment;
import com.music.listening.mainFragment.noteFragment;
import com.music.listening.settingFragment.AboutFragment;
import com.music.listening.settingFragment.ContactFragment;
import com.music.listening.settingFragment.PayListFragment;
import com.music.listening.settingFragment.PrivateFragment;
import com.music.listening.settingFragment.UserFragment;
import com.music.listening.utils.DarkModeUtils;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SharedViewModel;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "Main-activity";
    /**
     * Bundle key under which onSaveInstanceState stores the current fragment's tag and onCreate
     * reads it back after recreation.
     */
    private static final String KEY_CURRENT_FRAGMENT_TAG = "current_fragment_tag";
    public SettingFragment settingFragment;
    public UserFragment subUserFragment;
    /**
     * Two instances of one class: newInstance(0) fills the first and newInstance(1) the second,
     * and they are told apart by the tags sub_private and sub_userProtocol.
     */
    public PrivateFragment subPrivateFragment, subUserProtocolFragment;
    public PayListFragment subPayListFragment;
    public AboutFragment subAboutFragment;
    public ContactFragment subContactFragment;
    /**
     * Passed to noteFragment.newInstance in onCreate and logged in refreshValidInfo; this class
     * never assigns it.
     */
    public int practiceCode;
    /**
     * Filled by initWidgetAndParams and sent to the home fragment as the JSON body in
     * refreshValidInfo.
     */
    String phone, phoneModel;
    private homeFragment homeFragment;
    private noteFragment noteFragmentInstance;
    private musicFragment musicFragment;
    private FragmentManager fragmentManager;
    /**
     * The fragment now shown, set only by initFragments and switchFragment; the back callback,
     * fragmentDisplayRefresh, onSaveInstanceState and onStop read its tag directly, so
     * initFragments must have run before any of them.
     */
    private Fragment currentFragment;
    /**
     * Tag chosen for display at startup; after startup switchFragment moves currentFragment but
     * does not update this field.
     */
    private String currentFragmentTag;
    private SharedViewModel viewModel;
    ImageView bg_Image;
    /**
     * Separate light-mode and dark-mode image folders under the app's private files directory.
     */
    private File backgroundDir,backgroundDir_night;
    BottomNavigationView bottomNavigate;
    /**
     * Default MMKV store, obtained in initWidgetAndParams; it must be set before onCreate's
     * fresh-start branch reads mainFragmentTag.
     */
    MMKV mmkv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // EdgeToEdge lets content draw behind the system bars, so the root layout is padded by the
        // bar insets to keep its children clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.mainLayout), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        //获取ViewModel实例(用于不同模块的通信)
        viewModel=new ViewModelProvider(this).get(SharedViewModel.class);
        Log.v("viewModel","create viewModel");
        // Must run before the fresh-start branch below, which reads mmkv, and before
        // initBackgroundImage, which draws into bg_Image.
        initWidgetAndParams();
        initBackgroundImage();
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Falls back to "home" when the bundle has no saved tag.
            currentFragmentTag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT_TAG, "home");//读取当前tag，设为current
            Log.v(TAG,"current TAG="+currentFragmentTag);
            // On recreation the FragmentManager has already restored the fragments under their
            // tags, so they are looked up and reused rather than built again, which would put
            // second copies into the container.
            homeFragment = (homeFragment) getSupportFragmentManager().findFragmentByTag("home");
            noteFragmentInstance = (noteFragment) getSupportFragmentManager().findFragmentByTag("note");
            settingFragment = (SettingFragment) getSupportFragmentManager().findFragmentByTag("setting");
            musicFragment = (musicFragment) getSupportFragmentManager().findFragmentByTag("music");
            subUserFragment = (UserFragment) getSupportFragmentManager().findFragmentByTag("sub_user");
            subPrivateFragment = (PrivateFragment) getSupportFragmentManager().findFragmentByTag("sub_private");
            subUserProtocolFragment = (PrivateFragment) getSupportFragmentManager().findFragmentByTag("sub_userProtocol");
            subPayListFragment = (PayListFragment) getSupportFragmentManager().findFragmentByTag("sub_payList");
            subAboutFragment = (AboutFragment) getSupportFragmentManager().findFragmentByTag("sub_about");
            subContactFragment = (ContactFragment) getSupportFragmentManager().findFragmentByTag("sub_contact");
            //safety-check:重建主界面找不到fragment 要重新建立
            if (homeFragment == null)
                homeFragment = new homeFragment();
            // A lookup that returns null gets a fresh instance here; because it is not yet added,
            // initFragments adds it under its fixed tag.
            if (noteFragmentInstance == null) noteFragmentInstance = noteFragment.newInstance(practiceCode);
            if (settingFragment==null)settingFragment=new SettingFragment();
            if(musicFragment==null)musicFragment=new musicFragment();
            if(subUserFragment==null)subUserFragment=new UserFragment();
            if(subPrivateFragment==null)subPrivateFragment=PrivateFragment.newInstance(0);
            if(subUserProtocolFragment==null)subUserProtocolFragment=PrivateFragment.newInstance(1);
            if(subPayListFragment==null)subPayListFragment=new PayListFragment();
            if(subAboutFragment==null)subAboutFragment=new AboutFragment();
            if(subContactFragment==null)subContactFragment=new ContactFragment();
        } else {
            homeFragment = new homeFragment();
            noteFragmentInstance = noteFragment.newInstance(practiceCode);
            settingFragment=new SettingFragment();
            musicFragment=new musicFragment();
            subUserFragment=new UserFragment();
            subPrivateFragment=PrivateFragment.newInstance(0);
            subUserProtocolFragment=PrivateFragment.newInstance(1);
            subPayListFragment=new PayListFragment();
            subAboutFragment=new AboutFragment();
            subContactFragment=new ContactFragment();
            // Tag that onStop saved in the previous run, so a cold start reopens the last page;
            // "home" is the default when the key is absent.
            String lastFragmentTag=mmkv.decodeString("mainFragmentTag","home");
            Log.v(TAG,"last FragmentTag="+lastFragmentTag);
            if(!TextUtils.isEmpty(lastFragmentTag))
               currentFragmentTag=lastFragmentTag;//读取历史tag，设为current
        }

        // Adds any missing fragments, hides all of them and shows the one for currentFragmentTag,
        // setting currentFragment, which the two calls below depend on.
        initFragments();//添加容器-》tag编号
        //底部状态栏初始化
        bottomNavigate = findViewById(R.id.bottomNavigate);
        // Runs before the item listener below is attached, so selecting the item here does not
        // trigger switchFragment; every sub page and setting highlight the setting item.
        updateBottomNavigateSelected();
        fragmentDisplayRefresh();
        // Returning true marks the tapped item as selected; an unknown item returns false and
        // leaves the selection as it was.
        bottomNavigate.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.home) {
                switchFragment(homeFragment);
                return true;
            } else if (id == R.id.note_listen) {
                switchFragment(noteFragmentInstance);
                return true;
            } else if (id == R.id.music) {
                switchFragment(musicFragment);
                return true;
            } else if (id == R.id.setting) {
                switchFragment(settingFragment);
                return true;
            }
            return false;
        });
        //重写后退事件，绑定新的tag
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Entries exist only for sub pages that switchFragment opened. Popping reverses
                // the last recorded hide/show, and the switchFragment call that follows also
                // updates currentFragment and visibility, which popping alone does not:
                // sub_payList goes back to sub_user, any other page to setting.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                    Log.v("Main-activity","back-pressed:"+fragmentManager.getBackStackEntryCount()+" left");
                    if (Objects.equals(currentFragment.getTag(), "sub_payList")) {
                        switchFragment(subUserFragment);
                    } else {
                        switchFragment(settingFragment);
                    }
                }else {
                    // With an empty back stack, back still follows the page hierarchy by tag:
                    // sub_payList goes to sub_user, other sub pages go to setting, and top-level
                    // pages fall through to exit.
                    String currentTag=currentFragment.getTag();
                    if(currentTag.equals("sub_payList"))
                        switchFragment(subUserFragment);
                    else if (currentTag.startsWith("sub")) {
                        //如果是3级页面而且没有后退栈（已经消除结束了），检查是否可以继续返回
                        switchFragment(settingFragment);
                    } else {
                        //否则停掉监听，执行系统默认事件（退出）
                        Log.v(TAG,"popStack<=0");
                        // Disabling this callback before re-dispatching lets the dispatcher pass
                        // the press to the next handler or the default action, which finishes the
                        // activity; re-enabling it afterwards keeps it active for later presses.
                        this.setEnabled(false);
                        getOnBackPressedDispatcher().onBackPressed();
                        this.setEnabled(true);
                    }
                }
            }
        };
        // 注册到Dispatcher
        this.getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // The response and any error are only logged; nothing else in this class uses them.
        OkHttpUtils_withCA.getInstance().get("https://music-listening.example/prod/getList", new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.v("https_CA",response);
            }
            @Override
            public void onFailure(String error) {
                Log.v("https_CA",error);
            }
        });
    }

    /**
     * The model string comes from the stored phone_model once practice_info_fetched is true, from
     * a fixed test value when the stored phone equals one specific number, and otherwise from the
     * device's Build.MODEL.
     */
    private void initWidgetAndParams() {
        mmkv=MMKV.defaultMMKV();
        phone = mmkv.decodeString("phone");
        Log.v("persistent_user_info","mainActivity decode phone and model");
        if(mmkv.decodeBool("practice_info_fetched")){
            phoneModel = mmkv.decodeString("phone_model");
        }
        else if(Objects.equals(phone, "18000000000")){
            phoneModel="testModel";
        }else {
            phoneModel=Build.MODEL;
        }
        // Looked up here because setContentView has already run and initBackgroundImage, which
        // comes next, draws into this view.
        bg_Image=findViewById(R.id.bg_Image);
    }



    /**
     * Asks the server for the current background name for this mode and compares it with the
     * newest local image. Equal names show the local file, different names start downloadAndSetBg,
     * and a failed request still shows the local file if one exists. onConfigurationChanged calls
     * it again, so switching theme reloads the matching image.
     */
    private void initBackgroundImage() {
        //获取当前主题，设置背景为 light/dark 文件夹下的（至少一个）图片库的首张照片

        //通过本地同名检查决定是否下载
        Map<String,String> params=new HashMap<>();
        boolean isNightMode=DarkModeUtils.isDarkMode(this);
        //目录（先判断存在）
        backgroundDir =new File(getFilesDir(),"bgImage");
        backgroundDir_night=new File(getFilesDir(),"bgImage_night");
        // Both folders are created up front whatever the mode, so later listing and saving find
        // them in place; a failed mkdirs is only logged.
        if (!backgroundDir.exists()) {
            boolean created=backgroundDir.mkdirs();//创建文件夹
            if(created)Log.d(TAG,"背景文件夹-nonight创建成功");
            else Log.d(TAG,"背景文件夹创建失败");
        }
        if (!backgroundDir_night.exists()) {
            boolean created=backgroundDir_night.mkdirs();//创建文件夹
            if(created)Log.d(TAG,"背景文件夹-night创建成功");
            else Log.d(TAG,"背景文件夹-night创建失败");
        }
        String localBgName;
        if (!isNightMode) {
            // Null when the folder holds no image, as on first launch.
            localBgName=getLatestImageNameInDir(backgroundDir);
            params.put("nightMode","false");
        }else{
            localBgName=getLatestImageNameInDir(backgroundDir_night);
            params.put("nightMode","true");
        }
        //向服务器查询背景名称
        OkHttpUtils_withCA.getInstance().getWithParams("https://music-listening.example/prod/getBgName",params, new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String serverBgName) {
                Log.v(TAG,"current server bg = "+serverBgName);
                // With an empty local folder localBgName is null, equals returns false, and the
                // download branch runs.
                if(serverBgName.equals(localBgName)){
                    Log.v(TAG,"BG equals, set local BG");
                    // Guards the path building below so that no file is built from a null or empty
                    // name.
                    if(!TextUtils.isEmpty(localBgName)){
                        // The view is changed only on the main thread, through runOnUiThread.
                        runOnUiThread(() -> {
                            if(!isNightMode){
                                imageViewSrcSet(bg_Image,new File(backgroundDir,localBgName).getAbsolutePath());
                                Log.v(TAG,"not night mode set bg="+localBgName);
                            }else{
                                imageViewSrcSet(bg_Image,new File(backgroundDir_night,localBgName).getAbsolutePath());
                                Log.v(TAG,"NIGHT mode set bg="+localBgName);
                            }
                        });
                    }
                }else {
                    //没有则下载（尽量只下载一张）
                    Log.v(TAG, "BG image not equal,severBg=" + serverBgName + ",localBg=" + localBgName + ",Downloading server BG");
                    downloadAndSetBg(isNightMode);
                }
            }
            @Override
            public void onFailure(String error){
                //本地有就加载本地
                if(!TextUtils.isEmpty(localBgName)){
                    runOnUiThread(()->{
                        if(!isNightMode){
                            imageViewSrcSet(bg_Image,new File(backgroundDir,localBgName).getAbsolutePath());
                            Log.v(TAG,"not night mode set bg="+localBgName);
                        }else{
                            imageViewSrcSet(bg_Image,new File(backgroundDir_night,localBgName).getAbsolutePath());
                            Log.v(TAG,"NIGHT mode set bg="+localBgName);
                        }
                    });
                }
                Log.v(TAG,"server BG get failed");
            }
        });
    }
    /**
     * INVISIBLE hides the image but keeps its layout space; setBackgroundImage does the same
     * thing.
     */
    public void setBgDisplay(boolean display){
        if(display)bg_Image.setVisibility(View.VISIBLE);
        else bg_Image.setVisibility(View.INVISIBLE);
    }
    /**
     * Returns only the name, not the path, of the most recently modified jpg, jpeg, png or webp
     * file directly inside the directory, or null if the directory is missing, is not a directory,
     * cannot be listed or has no such file. Example: a.png modified at 100 and b.jpg at 200 sort
     * in descending order as b.jpg then a.png, so "b.jpg" is returned.
     */
    public String getLatestImageNameInDir(File directory) {
        //判断目录是否存在或者判断目录的类型是否不为目录类型
        if (!directory.exists() || !directory.isDirectory()) {
            return null; // 目录不存在则返回null
        }

        // 获取目录中的所有文件
        File[] files = directory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                //判断是否为文件
                if (pathname.isFile()) {
                    // Lower-casing first lets names such as PHOTO.PNG pass the extension check.
                    String name = pathname.getName().toLowerCase();
                    return name.endsWith(".jpg")||
                            name.endsWith(".jpeg")||
                            name.endsWith(".png") ||
                            name.endsWith(".webp");
                }
                return false;
            }
        });
        // 如果没有图片文件则返回null
        if (files == null || files.length == 0) {
            return null;
        }
        // 按最后修改时间排序(降序)
        Arrays.sort(files, (f1, f2) ->
                Long.compare(f2.lastModified(), f1.lastModified()));
        // 返回最新文件的名称
        return files[0].getName();
    }

    /**
     * Downloads the server's current background for the given mode into that mode's folder and
     * shows the saved file on the main thread. A freshly written file normally has the newest
     * modification time, so the next getLatestImageNameInDir call picks it. Failure and progress
     * are ignored, which leaves the current image in place.
     */
    public void downloadAndSetBg(boolean nightMode){
        Map<String,String> params=new HashMap<>();
        File realBackgroundDir;
        if(!nightMode){
            realBackgroundDir=backgroundDir;
            params.put("nightMode","false");
        }else {
            realBackgroundDir=backgroundDir_night;
            params.put("nightMode","true");
        }
        Log.v(TAG,"realBackgroundDir="+realBackgroundDir+",params="+params);
        OkHttpUtils_withCA.getInstance().downloadFileWithParams("https://music-listening.example/prod/downloadBg", realBackgroundDir.toString(), params, new OkHttpUtils_withCA.DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                Log.v(TAG,"bg download success，savePath = " + filePath);
                runOnUiThread(() -> {
                   imageViewSrcSet(bg_Image,filePath);
                });
                //在主线程UI中设置背景
            }
            @Override
            public void onFailure(String error) {

            }
            @Override
            public void onProgress(int progress) {
            }
        });
    }
    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, and
     * setImageBitmap(null) then clears the view.
     */
    public void imageViewSrcSet(ImageView imageView,String filePath){
        imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        Log.v("fragment-refresh","bg set");
    }
    //*****************fragment变换优化
    //初始化fragment-》添加tag
    public void initFragments(){
        // Adds each fragment not yet in the manager under its fixed tag, then hides all ten. The
        // isAdded checks matter after recreation, when restored fragments are already attached and
        // adding one again would throw.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!homeFragment.isAdded())
            transaction.add(R.id.fragment_container, homeFragment,"home");
        if (!noteFragmentInstance.isAdded())
            transaction.add(R.id.fragment_container, noteFragmentInstance,"note");
        if (!musicFragment.isAdded())
            transaction.add(R.id.fragment_container,musicFragment,"music");
        if (!settingFragment.isAdded())
            transaction.add(R.id.fragment_container,settingFragment,"setting");
        if (!subUserFragment.isAdded())
            transaction.add(R.id.fragment_container,subUserFragment,"sub_user");
        if (!subPrivateFragment.isAdded())
            transaction.add(R.id.fragment_container,subPrivateFragment,"sub_private");
        if (!subUserProtocolFragment.isAdded())
            transaction.add(R.id.fragment_container,subUserProtocolFragment,"sub_userProtocol");
        if (!subPayListFragment.isAdded())
            transaction.add(R.id.fragment_container,subPayListFragment,"sub_payList");
        if (!subAboutFragment.isAdded())
            transaction.add(R.id.fragment_container,subAboutFragment,"sub_about");
        if (!subContactFragment.isAdded())
            transaction.add(R.id.fragment_container,subContactFragment,"sub_contact");
        // Zero resource ids mean no animation for the hide and show operations added after this
        // call.
        transaction.setCustomAnimations(0,0,0,0);
        //检查fragment Added避免从覆盖重建的Fragment里正常添加
        transaction.hide(homeFragment);
        transaction.hide(noteFragmentInstance);
        transaction.hide(musicFragment);
        transaction.hide(settingFragment);
        transaction.hide(subUserFragment);
        transaction.hide(subPrivateFragment);
        transaction.hide(subUserProtocolFragment);
        transaction.hide(subPayListFragment);
        transaction.hide(subAboutFragment);
        transaction.hide(subContactFragment);
        Log.v(TAG,"init fragmentTag="+currentFragmentTag);
        //避免第一次启动什么都显示不出来
        Fragment fragmentToShow = null;
        // An unknown tag leaves fragmentToShow null, which triggers the home fallback below.
        switch (currentFragmentTag) {
            case "home":
                fragmentToShow = homeFragment;
                break;
            case "note":
                fragmentToShow = noteFragmentInstance;
                break;
            case "music":
                fragmentToShow = musicFragment;
                break;
            case "setting":
                fragmentToShow = settingFragment;
                break;
            case "sub_user":
                fragmentToShow = subUserFragment;
                break;
            case "sub_contact":
                fragmentToShow = subContactFragment;
                break;
            case "sub_userProtocol":
                fragmentToShow = subUserProtocolFragment;
                break;
            case "sub_private":
                fragmentToShow = subPrivateFragment;
                break;
            case "sub_payList":
                fragmentToShow = subPayListFragment;
                break;
            case "sub_about":
                fragmentToShow = subAboutFragment;
                break;
        }

        // The transaction is committed synchronously just after this, so new fragments already
        // carry their tags when fragmentDisplayRefresh reads currentFragment's tag straight after
        // in onCreate.
        if (fragmentToShow != null) {
            transaction.show(fragmentToShow);
            currentFragment = fragmentToShow;
        } else {
            // 如果找不到对应fragment，默认显示home
            if (homeFragment != null) {
                transaction.show(homeFragment);
                currentFragment = homeFragment;
                currentFragmentTag = "home";
            } else {
                Log.e("Main-activity","error: cannot find homeFragment");
                utils.singleToast("主页出错!");
            }
        }
        // 立即提交
        transaction.commitNowAllowingStateLoss();
    }
    //仿返回栈的fragment切换
    public void switchFragment(Fragment target) {
        // Hides the current fragment and shows the target in one transaction, then sets
        // currentFragment and refreshes background and bar visibility. Passing the fragment
        // already shown does nothing. A target that was never added is added under its simple
        // class name instead of one of the fixed tags.
        Log.v(TAG,"currentFrag="+currentFragment.getTag()+", target="+target.getTag());
        if (currentFragment != target) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 隐藏当前fragment
            if (currentFragment != null&&currentFragment.isAdded()) {
                transaction.hide(currentFragment);
                Log.v(TAG,"hide:"+currentFragment.getTag());
            }
            if (!target.isAdded()){
                transaction.add(R.id.fragment_container, target, target.getClass().getSimpleName());
                Log.v(TAG,"show:no add");
            }
            else {
                transaction.show(target);
                Log.v(TAG,"show:"+target.getTag());
                Log.v("fragment-simpleName",target.getClass().getSimpleName());
            }
            // Example: going from setting to sub_user records an entry, going from sub_payList to
            // sub_user does not, and a top-level target never does.
            if(target.getTag()!=null&&currentFragment!=subPayListFragment&&
                    target.getTag().startsWith("sub")){
                //从payList切出时不加入返回栈
                Log.v(TAG+"-test","popback in "+currentFragment.getTag());
                transaction.addToBackStack(null);
            }
            if(target==subPayListFragment) {
                //switch to paylist-> refresh
                Log.v("pay-list","MainActivity init, set Switch");
                // Asks the pay list to refresh itself before it is shown.
                subPayListFragment.refreshWhenVisible();
            }
            currentFragment = target;
            // commit is asynchronous, but currentFragment was already updated above, so the
            // visibility refresh and later calls already see the new target.
            transaction.commit();
            fragmentDisplayRefresh();
        }
    }

    public void setPayListReload(){
        //刷新支付列表
        Log.v("pay-list","paylist reload：Mainactivity");
        // Passes news of a new payment on to the pay-list fragment, which decides how to reload.
        subPayListFragment.newPaidOccurred();
    }
    //****************fragment显示状态优化
    public void refreshValidInfo() {
        //刷新当前用户有效期
        Log.v("pay-list","refresh valid info");
        // Sends phone and phoneModel as JSON to homeFragment.getUserInfo; a null value leaves its
        // key out of the object. A JSON or I/O error is rethrown unchecked to the caller.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("model",phoneModel);
            homeFragment.getUserInfo(jsonObject.toString());
        } catch (JSONException | IOException e) {
            throw new RuntimeException(e);
        }
        Log.v("practice_num","practice_num:"+practiceCode);
    }

    //fragment切换显示
    public void fragmentDisplayRefresh(){
        // home and note show both background and bar, music and setting show only the bar, and sub
        // pages hide both; a null or unmatched tag changes nothing.
        Log.v(TAG,"current FragmentTAG="+currentFragment.getTag());
        if (!(currentFragment.getTag() == null)) {
            switch (currentFragment.getTag()) {
                case "home":
                case "note": {
                    setBgDisplay(true);
                    setNaviDisplay(true);
                    break;
                }
                case "music":
                case "setting": {
                    setBgDisplay(false);
                    setNaviDisplay(true);
                    break;
                }
                case "sub_user":
                case "sub_contact":
                case "sub_about":
                case "sub_payList":
                case "sub_userProtocol":
                case "sub_private":{
                    setBgDisplay(false);
                    setNaviDisplay(false);
                    break;
                }
            }
        }
    }

    public void setBackgroundImage(boolean display) {
        //设置背景显示与否
        if (display) {
            bg_Image.setVisibility(View.VISIBLE);
        } else {
            bg_Image.setVisibility(View.INVISIBLE);
        }
    }

    private void updateBottomNavigateSelected() {
        // An unknown tag shows a toast and unchecks the home item instead of selecting any item.
        switch(currentFragmentTag){
            case "home":{
                bottomNavigate.setSelectedItemId(R.id.home);
                break;
            }
            case "note":{
                bottomNavigate.setSelectedItemId(R.id.note_listen);
                break;
            }
            case "music":{
                bottomNavigate.setSelectedItemId(R.id.music);
                break;
            }
            case "sub_contact":
            case "sub_about":
            case "sub_userProtocol":
            case "sub_private":
            case "sub_payList":
            case "sub_user":
            case "setting":{
               bottomNavigate.setSelectedItemId(R.id.setting);
               break;
            }
            default:{
                utils.singleToast("未知的navigate标签");
                bottomNavigate.getMenu().findItem(R.id.home).setChecked(false);
                break;
            }
        }
    }

    public void hideToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void showBottomNavigation(){
       // The null check covers calls made before onCreate has found the bar.
       if(bottomNavigate!=null){
           bottomNavigate.setVisibility(View.VISIBLE);
       }
    }

    /**
     * GONE, unlike the INVISIBLE used for the background, takes the bar out of the layout
     * entirely.
     */
    public void setNaviDisplay(boolean display){
        if(bottomNavigate!=null){
            if(display)
                bottomNavigate.setVisibility(View.VISIBLE);
            else bottomNavigate.setVisibility(View.GONE);
        }
    }

    public void hideBottomNavigation() {
        if(bottomNavigate!=null){
            bottomNavigate.setVisibility(View.GONE);
        }
    }

    // 数据保存
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this tag back to pick which restored fragment to show.
        outState.putString(KEY_CURRENT_FRAGMENT_TAG,currentFragment.getTag());
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 监听深色模式切换
        getSupportFragmentManager().getFragments().forEach(fragment -> {
            if (fragment != null && fragment.isResumed()) {
                View view = fragment.getView();
                if (view != null) {
                    view.invalidate();//标记根view无效，要求重新绘制整个fragment
                }
            }
        });
        // Reloads the background from the folder for the new light or dark mode.
        initBackgroundImage();
        bottomNavigate.invalidate();
    }

    @Override
    protected void onResume() {
        Log.v("practice_num","onResume-mainActivity");
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("Main-activity","Stop is"+currentFragment.getTag());
        // Saves the current tag so that the next cold start reopens this page through onCreate's
        // fresh-start branch.
        mmkv.encode("mainFragmentTag",currentFragment.getTag());
    }
}
