/*
 * Shows the user's practice pieces, kept as .txt files in the app's private musicList folder, in
 * two ListViews: a library tab and a favorites tab. Two header TextViews switch between the tabs,
 * and three spinners filter the rows. On view creation the fragment scans the folder and asks the
 * server for its file list. It batch-downloads any names not found locally, writes one database
 * row per file, and builds database-backed adapters that DBRepository sort queries fill on
 * background threads before handing the rows to the UI thread. The selected tab and each tab's
 * spinner positions persist in MMKV. Opening a piece requires a matching server-refreshed practice
 * code, and for database rows a membership check, before MusicNotePracticeActivity starts with the
 * file path and name.
 */
package com.music.listening.mainFragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.listening.MainActivity;
import com.music.listening.MusicNotePracticeActivity;
import com.music.listening.R;
import com.music.listening.database.DBRepository;
import com.music.listening.database.UserListDAO;
import com.music.listening.database.UserListEntity;
import com.music.listening.musicList.musicListAdapter;
import com.music.listening.musicList.musicListBean;
import com.music.listening.musicList.musicList_database_Adapter;
import com.music.listening.utils.BatchSerialDownloader;
import com.music.listening.utils.Constant;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SharedViewModel;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class musicFragment extends Fragment {

    //fragment初始化所需参数
    private static final String ARG_PARAM1 = "param1";
    /**
     * Keys under which newInstance stores its two string arguments in the fragment's bundle.
     */
    private static final String ARG_PARAM2 = "param2";

    //Context
    private Context mContext;

    //UI组件
    private ListView lv_musicList,lv_favoriteList;
    TextView tv_favorite,tv_musicLibrary;
    Button btn_dirSelect,btn_listFilter;

    //json&MMKV工具
    Gson gson;
    /**
     * Default MMKV store used for every persisted value here: phone, tab, spinner positions,
     * favorite titles, database status and the practice-code failure counter.
     */
    MMKV mmkv = MMKV.defaultMMKV();

    //列表Tag
    int currentTag;
    /**
     * Values of currentTag; they also select the block of spinner keys, since favoriteTag 0 uses
     * Constant.KEY_MUSICLIST_INDEX entries 0 to 2 and libraryTag 1 uses entries 3 to 5.
     */
    static final int favoriteTag = 0;
    static final int libraryTag = 1;

    //log日志TAG
    private final static String TAG = "musicFragment1";

    //music文件列表
    private List<String> musicFileName, musicFileShortName, favoriteListArray, downloadList;

    //List组件
    private musicListAdapter mAdapter,mFavoriteAdapter;
    /**
     * Bean lists behind the file-based adapters; mDataList follows musicFileShortName index for
     * index, while mFavoriteDataList holds only saved favorites that still match a scanned file.
     */
    private List<musicListBean> mDataList,mFavoriteDataList;
    /**
     * Rows returned by DBRepository for the library and favorite tabs; each sort query replaces
     * the field with a new list, and the matching adapter is then refreshed with it.
     */
    private List<UserListEntity> mDatabaseList, mDataBaseFavoriteList;
    private musicList_database_Adapter mDatabaseAdapter, mFavoriteDateBaseAdapter;
    /**
     * Pending favorite changes from the file-based lists, collected by safeCheckAdd and applied by
     * favoriteDateUpdate; safeCheckAdd never leaves a title in both lists at once.
     */
    private List<String> favoriteListToSet,favoriteListToQuit;

    //当前用户Phone数据
    private String phone;

    //Directory文件目录
    File musicFileDir;

    //DB实例
    DBRepository dbRepo;

    //练习权限状态码
    private int practiceCode;

    //获取Fragment宿主Activity
    MainActivity hostActivity;

    //服务器文件列表
    private List<String> fileList;

    //spinner
    Spinner[] spinners;
    /**
     * Current position of each spinner, in the order level, sort, practice status; passed as the
     * three filter arguments to sortList and sortFavorite.
     */
    int[] spinnerIndex;
    LinearLayout spinnerFilterArea,listSelectArea;
    /**
     * MMKV key of the JSON array of favorite titles written by storeFavoriteInfo and read back by
     * initMusicListData.
     */
    static final String KEY_FAVORITE = "lv_favoriteList";
    /**
     * MMKV key of the last selected tab; when it is missing the library tab is used.
     */
    static final String KEY_LIST_TAG = "listTag";

    //批量下载工具类
    BatchSerialDownloader batchDownloader;

    //数据库DAO层实例
    private UserListDAO userListDAO;
    //数据库实体类实例
    UserListEntity dbItem;

    //共享viewModel
    SharedViewModel viewModel;

    //设备型号
    private String phoneModel;


    //openDocumentTree Activity接口
    ActivityResultLauncher<Intent> dirSelect;


    public musicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host is cast to MainActivity, so attaching this fragment to any other activity
        // throws ClassCastException.
        hostActivity = (MainActivity) requireActivity();
    }

    /**
     * Stores the two strings in the arguments bundle; the system recreates fragments through the
     * empty constructor and restores this bundle with them.
     */
    public static musicFragment newInstance(String param1, String param2) {
        musicFragment fragment = new musicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts at 0 until the shared view model or a server refresh supplies a code; practice is
        // only allowed when this value equals utils.practiceCode(phone).
        practiceCode = 0;
        //mmkv获取存储的phone
        phone = mmkv.decodeString("phone");
        // Views must be bound and the lists allocated here first, because scanDir and the other
        // steps below fill the lists created in initFragmentViews.
        initFragmentViews(view);
        //初始化gson包
        gson = new Gson();

        //初始化指定文件目录
        initFileDir();
        //初始化下载批处理器
        batchDownloader = new BatchSerialDownloader("https://music-server.example/prod/",musicFileDir);

        //遍历本地存储的音乐文件
        scanDir(musicFileDir);
        //向服务器请求下载列表后执行音乐文件下载
        downloadMusicFile();
        //初始化Room_list
        initListDB(musicFileDir);

        // By now initListDB has set dbRepo, which the spinner listener and every list refresh
        // query; scanDir ran before downloadMusicFile so the server list is compared with names
        // already read from disk.
        setButtonClickListener();
        //获取创建Fragment的宿主Activity实例
        hostActivity = (MainActivity) getActivity();
        // The view model is scoped to the activity, so this observes the code published by other
        // parts of the same activity; the view lifecycle owner stops updates once the view is
        // destroyed.
        viewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        viewModel.getPracticeCode().observe(getViewLifecycleOwner(), code -> {
            practiceCode = code;
            Log.v("musicFragment1","Fragment refreshed practiceCode="+practiceCode);
        });
    }

    /**
     * Binds views, allocates the file-based lists, restores the saved tab and its spinner
     * positions, and installs the tab and spinner listeners.
     */
    private void initFragmentViews(View view) {
        //List位置选择表
        tv_favorite = view.findViewById(R.id.tv_favorite);
        tv_musicLibrary = view.findViewById(R.id.tv_musicLib);
        listSelectArea = view.findViewById(R.id.listSelectArea);
        spinnerFilterArea = view.findViewById(R.id.filter_layout);
        //指定文件目录按键与musiclist
        btn_dirSelect = view.findViewById(R.id.btn_dirSelect);
        // The folder picker button is removed from layout while the filter button only becomes
        // invisible and keeps its space.
        btn_dirSelect.setVisibility(View.GONE);
        btn_listFilter = view.findViewById(R.id.btn_listFilter);
        btn_listFilter.setVisibility(View.INVISIBLE);
        lv_musicList = view.findViewById(R.id.musicList);
        lv_favoriteList = view.findViewById(R.id.favoriteList);

        gson = new Gson();
        musicFileName = new ArrayList<>();
        musicFileShortName = new ArrayList<>();
        favoriteListArray = new ArrayList<>();
        mDataList = new ArrayList<>();
        mFavoriteDataList = new ArrayList<>();
        favoriteListToSet = new ArrayList<>();
        favoriteListToQuit = new ArrayList<>();

        // Restores the last tab; with no saved value the library tab is shown.
        currentTag = mmkv.getInt(KEY_LIST_TAG,libraryTag);
        // The selected header gets the accent background and white text, the other a transparent
        // background and dimmed text, and only the matching ListView is visible.
        if(currentTag == favoriteTag){
            tv_favorite.setBackgroundColor(
                    requireActivity().getColor(R.color.colorAccent));
            tv_favorite.setTextColor(
                    requireActivity().getColor(R.color.white));
            tv_musicLibrary.setBackgroundColor(
                    requireActivity().getColor(android.R.color.transparent));
            tv_musicLibrary.setTextColor(requireActivity().getColor(R.color.textColorDeHighlight));
            lv_favoriteList.setVisibility(View.VISIBLE);
            lv_musicList.setVisibility(View.GONE);
        } else {
            tv_favorite.setBackgroundColor(
                    requireActivity().getColor(android.R.color.transparent));
            tv_favorite.setTextColor(requireActivity().getColor(R.color.textColorDeHighlight));

            tv_musicLibrary.setBackgroundColor(
                    requireActivity().getColor(R.color.colorAccent));
            tv_musicLibrary.setTextColor(requireActivity().getColor(R.color.white));
            lv_favoriteList.setVisibility(View.GONE);
            lv_musicList.setVisibility(View.VISIBLE);
        }

        // Only acts when switching away from the library, so tapping the tab already shown does
        // nothing.
        tv_favorite.setOnClickListener(v -> {
            if (currentTag == libraryTag){
                Log.v(TAG,"favorite TAG click");
                tv_favorite.setBackgroundColor(
                        requireActivity().getColor(R.color.colorAccent));
                tv_favorite.setTextColor(
                        requireActivity().getColor(R.color.white));
                tv_musicLibrary.setBackgroundColor(
                        requireActivity().getColor(android.R.color.transparent));
                tv_musicLibrary.setTextColor(requireActivity().getColor(R.color.textColorDeHighlight));
                lv_favoriteList.setVisibility(View.VISIBLE);
                lv_musicList.setVisibility(View.GONE);
                // Spinner positions are written under the old tab's keys before currentTag
                // changes; after the switch refreshSpinnerStatus loads the new tab's positions and
                // refreshDatabaseList reloads that tab's rows with them.
                databaseStoreFavorite();
                storeSpinnerStatus();
                currentTag = favoriteTag;
                refreshSpinnerStatus();
                refreshDatabaseList();
            }
        });
        tv_musicLibrary.setOnClickListener(v -> {
            if (currentTag == favoriteTag) {
                Log.v(TAG,"library TAG click");
                tv_favorite.setBackgroundColor(
                        requireActivity().getColor(android.R.color.transparent));
                tv_favorite.setTextColor(requireActivity().getColor(R.color.textColorDeHighlight));

                tv_musicLibrary.setBackgroundColor(
                        requireActivity().getColor(R.color.colorAccent));
                tv_musicLibrary.setTextColor(requireActivity().getColor(R.color.white));

                lv_favoriteList.setVisibility(View.GONE);
                lv_musicList.setVisibility(View.VISIBLE);
                // Same order as the favorite header: save under the favorite keys, switch the tag,
                // load the library keys, reload the rows.
                databaseStoreFavorite();
                storeSpinnerStatus();
                currentTag = libraryTag;
                refreshSpinnerStatus();
                refreshDatabaseList();
            }
        });

        // Index order matters: spinnerIndex and the MMKV keys use 0 for level, 1 for sort and 2
        // for practice status.
        spinners = new Spinner[3];
        spinners[0] = view.findViewById(R.id.spinner_level);
        spinners[1] = view.findViewById(R.id.spinner_sort);
        spinners[2] = view.findViewById(R.id.spinner_practiceStatus);

        spinnerIndex = new int[3];
        AdapterView.OnItemSelectedListener listener=new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // One listener serves all three spinners, so the spinner that fired is found by
                // comparing view ids.
                int selectId = adapterView.getId();
                for (int i = 0;i < 3;i++) {
                    if (selectId ==spinners[i].getId()) {
                        spinnerIndex[i] = position;
                        Log.v(TAG, "change: " + "spinners[" + i  + "]=" + position);
                    }
                }
                // The query runs off the UI thread; the result replaces the list field, and the
                // adapter is refreshed on the UI thread unless the fragment has lost its activity
                // meanwhile.
                new Thread(() -> {
                    if (currentTag == favoriteTag) {
                        // Relies on dbRepo, which initListDB assigns later in onViewCreated.
                        mDataBaseFavoriteList = dbRepo.sortFavorite(phone, spinnerIndex[0], spinnerIndex[1], spinnerIndex[2]);
                        Log.v(TAG, "new f-dataLength = " + mDataBaseFavoriteList.size());
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(() -> {
                            if (mFavoriteDateBaseAdapter != null) {
                                mFavoriteDateBaseAdapter.freshData(mDataBaseFavoriteList);
                            }
                        });
                    } else {
                        mDatabaseList = dbRepo.sortList(phone,spinnerIndex[0],spinnerIndex[1],spinnerIndex[2]);
                        Log.v(TAG,"new dataLength = "+ mDatabaseList.size());
                        FragmentActivity activity = getActivity();
                        if (activity == null) return;
                        activity.runOnUiThread(() -> {
                            if (mDatabaseAdapter != null) {
                                Log.v(TAG,"refresh list");
                                mDatabaseAdapter.freshData(mDatabaseList);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };

        for (int i = 0;i < 3;i++) {
            // Example: on the library tab (currentTag 1) spinner 2 reads key entry 1*3+2 = 5,
            // falling back to position 0 when nothing was saved.
            spinnerIndex[i] = mmkv.getInt(Constant.KEY_MUSICLIST_INDEX[currentTag * 3 + i],0);
            spinners[i].setSelection(spinnerIndex[i]);
            spinners[i].setOnItemSelectedListener(listener);
        }

        // The filter area's background color tells the user which tab the spinners apply to.
        if (currentTag == favoriteTag) {
            spinnerFilterArea.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.spinnerFavoriteBackground));
        } else {
            spinnerFilterArea.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.spinnerLibBackground));
        }

        //排序spinner固定选中第3项并隐藏
        spinners[1].setSelection(2);
        spinners[1].setVisibility(View.GONE);
    }

    /**
     * Loads the three spinner positions saved for the now-current tab and recolors the filter
     * area; it must run after currentTag is updated.
     */
    private void refreshSpinnerStatus() {
        for (int i = 0; i < 3; i++ ) {
            spinnerIndex[i] = mmkv.getInt(Constant.KEY_MUSICLIST_INDEX[currentTag * 3 + i],0);
            spinners[i].setSelection(spinnerIndex[i]);
        }

        if (currentTag == favoriteTag) {
            spinnerFilterArea.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.spinnerFavoriteBackground));
        } else {
            spinnerFilterArea.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.spinnerLibBackground));
        }
    }

    /**
     * Saves the spinner positions under the current tab's keys; callers run it before changing
     * currentTag.
     */
    private void storeSpinnerStatus() {
        for (int i = 0;i < 3;i++) {
            mmkv.putInt(Constant.KEY_MUSICLIST_INDEX[currentTag * 3 + i],spinnerIndex[i]);
        }
    }

    /**
     * Applies pending favorite changes to the file-based lists: each queued SET title gets a new
     * favorite bean, each queued QUIT title is removed from the favorites and unflagged in the
     * library, and each non-empty queue is then emptied.
     */
    private void favoriteDateUpdate(){
        //若favoriteListToSet中存在内容即要添加favorite
        if (!favoriteListToSet.isEmpty()) {
            for (int i = 0;i < favoriteListToSet.size();i++) {
                mFavoriteDataList.add(new musicListBean(favoriteListToSet.get(i),
                        30,true,true,1));
                Log.v(TAG,"enter add"+favoriteListToSet.get(i));
            }
            mFavoriteAdapter.notifyDataSetChanged();
            favoriteListToSet.clear();
        }
        if(!favoriteListToQuit.isEmpty()){
            // Removal is by title, so every favorite entry carrying a quit title is dropped,
            // duplicates included.
            mFavoriteDataList.removeIf(item -> favoriteListToQuit.contains(item.getTitle()));
            for (int j = 0;j < mDataList.size();j++){
                if(favoriteListToQuit.contains(mDataList.get(j).getTitle())) {
                    mDataList.get(j).setFavorite(false);
                    Log.v(TAG,"quit i="+j+",mDateList("+j+")="+mDataList.get(j).getTitle());
                }
            }
            mAdapter.notifyDataSetChanged();
            mFavoriteAdapter.notifyDataSetChanged();
            favoriteListToQuit.clear();
        }
    }

    /**
     * Persists the current tab and the favorite titles as a JSON array, for example ["A","B"] for
     * two favorites, which initMusicListData parses when the lists are next built.
     */
    private void storeFavoriteInfo() {
        mmkv.putInt(KEY_LIST_TAG,currentTag);
        Log.v(TAG,"store favoriteList");
        Gson gson = new Gson();
        List<String> mFavoriteTitles = new ArrayList<>();
        for (int i = 0;i < mFavoriteDataList.size();i++) {
            mFavoriteTitles.add(mFavoriteDataList.get(i).getTitle());
        }
        mmkv.putString(KEY_FAVORITE,gson.toJson(mFavoriteTitles));
    }

    /**
     * Writes the same spinner keys as storeSpinnerStatus for the current tab.
     */
    private void databaseStoreFavorite() {
        for (int i = 0;i < 3;i++) {
            mmkv.putInt(Constant.KEY_MUSICLIST_INDEX[currentTag * 3 + i],spinnerIndex[i]);
        }
    }

    /**
     * Reloads the visible tab's rows with the current spinner filters; until initDataBaseListView
     * has produced a list for that tab the null checks make it do nothing.
     */
    private void refreshDatabaseList() {
        //同步当前数据库列表，更新当前列表数据和View
        if (currentTag == favoriteTag) {
            Log.v(TAG,"favorite tag refresh in");
            if (mDataBaseFavoriteList != null) {
                new Thread(() -> {
                    // The old list is cleared before the field is replaced by the query result.
                    mDataBaseFavoriteList.clear();
                    mDataBaseFavoriteList = dbRepo.sortFavorite(phone,spinnerIndex[0],spinnerIndex[1],spinnerIndex[2]);
                    Log.v(TAG,"favorite data length="+mDataBaseFavoriteList.size());
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        if (mFavoriteDateBaseAdapter != null) {
                            Log.v(TAG,"favorite tag refresh worked");
                            mFavoriteDateBaseAdapter.freshData(mDataBaseFavoriteList);
                        }
                    });
                }).start();
            }
        } else if (currentTag == libraryTag){
            if (mDatabaseList != null) {
                new Thread(() -> {
                    Log.v(TAG,"lib tag refresh in");
                    mDatabaseList.clear();
                    mDatabaseList = dbRepo.sortList(phone,spinnerIndex[0],spinnerIndex[1],spinnerIndex[2]);
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        if (mDatabaseAdapter != null) {
                            mDatabaseAdapter.freshData(mDatabaseList);
                            Log.v(TAG,"lib tag refresh worked");
                        }
                    });
                }).start();
            }
        }
    }

    /**
     * Uses app-private internal storage, which needs no storage permission; the folder is created
     * on first use and reused afterwards.
     */
    private void initFileDir(){
        //获取指定文件目录
        musicFileDir = new File(mContext.getFilesDir(),"musicList");
        Log.v(TAG,musicFileDir.getAbsolutePath());
        if(!musicFileDir.exists()){
            // A failed mkdirs is only logged, and later scans then see no directory and return
            // early.
            boolean created= musicFileDir.mkdirs();
            if(created){
                Log.v(TAG,"musicFile Dir create success");
            }else {
                Log.v(TAG,"musicFile Dir create Failed!");
            }
        } else {
            Log.v(TAG,"musicFile Dir already exist!");
        }
    }

    /**
     * Rebuilds both bean lists from musicFileShortName and the saved favorite titles: a favorite
     * is kept only if some scanned file still has that short name, and every scanned name gets a
     * library entry, flagged when it is among the saved titles.
     */
    private void initMusicListData(){
        mFavoriteDataList.clear();
        mDataList.clear();
        //设置取出数据类型
        Type listType = new TypeToken<List<String>>(){}.getType();
        //若该key不存在，返回默认值空字符串
        if (!mmkv.getString(KEY_FAVORITE,"").isEmpty()) {
            // When the key is absent, favoriteListArray keeps its previous content, initially the
            // empty list from initFragmentViews.
            favoriteListArray = gson.fromJson(mmkv.getString(KEY_FAVORITE,""),listType);
        }
        //给两个集合添加消息
        if (favoriteListArray != null && !favoriteListArray.isEmpty()) {
            for (int i = 0; i < favoriteListArray.size(); i++) {
                String savedFile = favoriteListArray.get(i);
                //有可能已删除该文件，需要检查该文件还有无存在
                if (musicFileShortName.contains(savedFile)) {
                    mFavoriteDataList.add(new musicListBean(savedFile, 40, true, true, 1));
                }
            }
        }
        // Example: scanned names [A, B] with saved favorites [B, C] give favorites [B] and library
        // entries A unflagged and B flagged; C is dropped because no file has that name.
        for(int j = 0;j<musicFileShortName.size();j++) {
            String filename = musicFileShortName.get(j);
            if (favoriteListArray != null && favoriteListArray.contains(filename)){
                mDataList.add(new musicListBean(musicFileShortName.get(j), 50, true,false,1));
            } else {
                mDataList.add(new musicListBean(musicFileShortName.get(j), 60, false,false,1));
            }
        }
    }

    /**
     * Builds the file-based adapters; in the library list a row position indexes mDataList,
     * musicFileName and musicFileShortName alike, which holds because all three are filled in scan
     * order.
     */
    private void initMusicListView(){
        initMusicListData();
        mAdapter = new musicListAdapter(mContext,mDataList,new musicListAdapter.OnButtonClickListener() {
            @Override
            public void onCollectClick(int position, musicListBean musicFile) {
                //执行收藏点击逻辑
                if (mDataList.get(position).isFavorite()){
                    mDataList.get(position).setFavorite(false);
                    safeCheckAdd(mDataList.get(position).getTitle(),"QUIT");
                }else {
                    mDataList.get(position).setFavorite(true);
                    safeCheckAdd(mDataList.get(position).getTitle(),"SET");
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDownloadClick(int position, musicListBean musicFile) {
                utils.singleToast("download:"+position);
            }

            @Override
            public void onItemOtherAreaClick(int position, musicListBean musicFile) {
                // Practice is allowed only when the cached code equals utils.practiceCode(phone);
                // -1 shows the expiry toast, -2 the new-device restriction toast, and any other
                // mismatch a generic retry toast.
                if (practiceCode != utils.practiceCode(phone)) {
                    if (practiceCode == -1) {
                        utils.singleToast("使用已到期！");
                    } else if (practiceCode == -2) {
                        utils.singleToast("您已在新设备登录，旧设备练习受限，请联系客服");
                    } else {
                        utils.singleToast("未知错误，请重试");
                    }
                } else {
                    //favorite列表更新
                    favoriteDateUpdate();
                    //将更新信息存入MMKV中
                    storeFavoriteInfo();
                    // Pending favorites are applied and saved before leaving, so they are kept
                    // while the practice screen is on top.
                    Intent intent =new Intent(mContext,MusicNotePracticeActivity.class);
                    String musicFilePath = musicFileName.get(position);
                    // From here the local variable shadows the list field; the path was already
                    // read from the field on the line above.
                    String musicFileName = musicFileShortName.get(position);
                    info_trans(intent, musicFilePath, musicFileName);
                    startActivity(intent);
                }
            }
        });
        lv_musicList.setAdapter(mAdapter);


        //favoriteListView

        mFavoriteAdapter = new musicListAdapter(mContext, mFavoriteDataList, new musicListAdapter.OnButtonClickListener() {
            @Override
            public void onCollectClick(int position, musicListBean musicFile) {
                //执行收藏点击逻辑
                if (mFavoriteDataList.get(position).isFavorite()){
                    mFavoriteDataList.get(position).setFavorite(false);
                    safeCheckAdd(mFavoriteDataList.get(position).getTitle(),"QUIT");
                }else {
                    mFavoriteDataList.get(position).setFavorite(true);
                    safeCheckAdd(mFavoriteDataList.get(position).getTitle(),"SET");
                }
                mFavoriteAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDownloadClick(int position, musicListBean musicFile) {

            }

            @Override
            public void onItemOtherAreaClick(int position, musicListBean musicFile) {
                if (practiceCode != utils.practiceCode(phone)) {
                    if (practiceCode == -1) {
                        utils.singleToast("使用已到期！");
                    } else if (practiceCode == -2) {
                        utils.singleToast("您已在新设备登录，旧设备练习受限，请联系客服");
                    } else {
                        utils.singleToast("未知错误，请重试");
                    }
                } else {
                    //favorite列表更新
                    favoriteDateUpdate();
                    //将更新信息存入MMKV中
                    storeFavoriteInfo();
                    // Favorite rows do not line up with the file lists, so the path is found by
                    // looking the title up among the short names; with duplicate short names the
                    // first match wins.
                    String filename = mFavoriteDataList.get(position).getTitle();
                    String musicFilePath = musicFileName.get(musicFileShortName.indexOf(filename));
                    Intent intent =new Intent(mContext,MusicNotePracticeActivity.class);
                    info_trans(intent, musicFilePath, filename);
                    startActivity(intent);
                }
            }
        });
        lv_favoriteList.setAdapter(mFavoriteAdapter);
    }

    /**
     * Loads the library rows with all three filters at 0 and installs an adapter whose callbacks
     * do nothing; an empty result leaves the list untouched.
     */
    private void testDB_list() {
        Log.v(TAG,"testDB-in");
        new Thread(()->{
            mDatabaseList = dbRepo.sortList(phone,0,0,0);
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                if(mDatabaseList == null || mDatabaseList.isEmpty()) {
                    Log.v(TAG,"empty data");
                    return;
                }
                Log.v(TAG,"mDataBaseList.length="+mDatabaseList.size());
                Log.v(TAG,"mDataBaseList(0)="+mDatabaseList.get(0).getFileName());
                mDatabaseAdapter =  new musicList_database_Adapter(activity, mDatabaseList, new musicList_database_Adapter.OnButtonClickListener() {
                    @Override
                    public void onCollectClick(int position, UserListEntity item) {

                    }

                    @Override
                    public void onDownloadClick(int position, UserListEntity item) {

                    }

                    @Override
                    public void onProgressbarClick(int position, UserListEntity item) {

                    }

                    @Override
                    public void onItemOtherAreaClick(int position, UserListEntity item) {

                    }
                });
                lv_musicList.setAdapter(mDatabaseAdapter);
            });
        }).start();
    }

    /**
     * Creates the database-backed adapters for both tabs; each tab is queried on its own thread
     * with the current spinner positions, and its adapter is built and attached on the UI thread.
     */
    private void initDataBaseListView() {
        if (mDatabaseList != null) mDatabaseList.clear();
        new Thread(() -> {
            mDatabaseList = dbRepo.sortList(phone,spinnerIndex[0],spinnerIndex[1],spinnerIndex[2]);
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                Log.v(TAG,"database list length="+mDatabaseList.size());
                // The library adapter is only created for a non-empty result, so with no rows the
                // list keeps whatever adapter it already had.
                if (mDatabaseList != null && !mDatabaseList.isEmpty()) {
                    mDatabaseAdapter = new musicList_database_Adapter(activity, mDatabaseList, new musicList_database_Adapter.OnButtonClickListener() {
                        @Override
                        public void onCollectClick(int position, UserListEntity item) {
                            // The row is flipped in memory first so the list updates at once; the
                            // database write then runs on its own thread with the negated original
                            // value.
                            String fileName = mDatabaseList.get(position).getFileName();
                            boolean isFavorite = mDatabaseList.get(position).isFavorite();
                            mDatabaseList.get(position).setFavorite(!isFavorite);
                            new Thread(() -> {
                                Log.v(TAG,"database before modify isFavorite:"+fileName+dbRepo.getIsFavorite(phone, fileName));
                                dbRepo.setIsFavorite(phone, fileName,!isFavorite);
                                Log.v(TAG,item.getFileName()+"="+isFavorite+">"+(!isFavorite));
                                Log.v(TAG,"database after modify isFavorite:"+dbRepo.getIsFavorite(phone,fileName));
                            }).start();
                            Log.v(TAG,"database collectClick");
                            mDatabaseAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDownloadClick(int position, UserListEntity item) {

                        }

                        @Override
                        public void onProgressbarClick(int position, UserListEntity item) {
                            // A practiced value of 2 is the only case in which the pass rate is
                            // shown.
                            if (item.getPracticed() == 2) {
                                utils.singleToast("此曲练习正确率:"+item.getPassRate()+"%");
                            } else {
                                utils.singleToast("此曲还未练习");
                            }
                        }

                        @Override
                        public void onItemOtherAreaClick(int position, UserListEntity item) {
                            if (practiceCode != utils.practiceCode(phone)) {
                                if (practiceCode == -1) {
                                    utils.singleToast("使用已到期！");
                                } else if (practiceCode == -2) {
                                    utils.singleToast("您已在新设备登录，旧设备练习受限，请联系客服");
                                } else {
                                    utils.singleToast("未知错误，请重试");
                                }
                            } else {
                                // A second gate for database rows: the result of
                                // utils.memberHex(phone) must equal the member_for_music value in
                                // MMKV, otherwise a membership toast is shown and nothing starts.
                                String phoneHex = utils.memberHex(phone);
                                if (!phoneHex.equals(mmkv.decodeString("member_for_music"))) {
                                    utils.singleToast("会员练习服务，需开通会员");
                                    return;
                                }
                                Intent intent = new Intent(mContext, MusicNotePracticeActivity.class);
                                // The path is rebuilt from the folder and the stored file name, so
                                // it does not depend on the scanned file lists.
                                File musicAim = new File(musicFileDir,mDatabaseList.get(position).getFileName());
                                String musicFilePath = musicAim.getAbsolutePath();
                                String musicFileName = mDatabaseList.get(position).getFileName();
                                info_trans(intent, musicFilePath, musicFileName);
                                startActivity(intent);
                            }
                        }
                    });
                    ListAdapter currentAdapter = lv_musicList.getAdapter();
                    if (currentAdapter == null) {
                        lv_musicList.setAdapter(mDatabaseAdapter);
                        Log.v(TAG,"set DatabaseAdapter");
                    } else if (currentAdapter != mDatabaseAdapter) {
                        lv_musicList.setAdapter(mDatabaseAdapter);
                        Log.v(TAG,"Reset DatabaseAdapter");
                    } else {
                        refreshDatabaseList();
                        Log.v(TAG,"notifyChanged");
                    }
                }
            });
        }).start();

        if (mDataBaseFavoriteList != null) mDataBaseFavoriteList.clear();
        new Thread(() -> {
            mDataBaseFavoriteList = dbRepo.sortFavorite(phone,spinnerIndex[0],spinnerIndex[1],spinnerIndex[2]);
            FragmentActivity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                Log.v(TAG,"database list length="+mDataBaseFavoriteList.size());
                // Unlike the library tab, the favorite adapter is built even for an empty result,
                // so the favorites list always receives a fresh adapter.
                if (mDataBaseFavoriteList != null ) {
                    mFavoriteDateBaseAdapter = new musicList_database_Adapter(activity, mDataBaseFavoriteList, new musicList_database_Adapter.OnButtonClickListener() {
                        @Override
                        public void onCollectClick(int position, UserListEntity item) {
                            // Same pattern as the library tab: update the row and the view first,
                            // then write the negated original value to the database on a
                            // background thread.
                            String fileName = mDataBaseFavoriteList.get(position).getFileName();
                            boolean isFavorite = mDataBaseFavoriteList.get(position).isFavorite();
                            mDataBaseFavoriteList.get(position).setFavorite(!(mDataBaseFavoriteList.get(position).isFavorite()));
                            Log.v(TAG,"database favorite collectClick");
                            mFavoriteDateBaseAdapter.notifyDataSetChanged();
                            new Thread(() -> {
                                Log.v(TAG,"database before modify isFavorite:"+fileName+dbRepo.getIsFavorite(phone, fileName));
                                dbRepo.setIsFavorite(phone, fileName,!isFavorite);
                                Log.v(TAG,item.getFileName()+"="+isFavorite+">"+(!isFavorite));
                                Log.v(TAG,"database after modify isFavorite:"+dbRepo.getIsFavorite(phone,fileName));
                            }).start();
                        }

                        @Override
                        public void onDownloadClick(int position, UserListEntity item) {

                        }

                        @Override
                        public void onProgressbarClick(int position, UserListEntity item) {
                            if (item.getPracticed() == 2) {
                                utils.singleToast("此曲练习正确率:"+item.getPassRate()+"%");
                            } else {
                                utils.singleToast("此曲还未练习");
                            }
                        }

                        @Override
                        public void onItemOtherAreaClick(int position, UserListEntity item) {
                            if (practiceCode != utils.practiceCode(phone)) {
                                if (practiceCode == -1) {
                                    utils.singleToast("使用已到期！");
                                } else if (practiceCode == -2) {
                                    utils.singleToast("您已在新设备登录，旧设备练习受限，请联系客服");
                                } else {
                                    utils.singleToast("未知错误，请重试");
                                }
                            } else {
                                // Same membership gate as the library tab, checked only after the
                                // practice code matches.
                                String phoneHex = utils.memberHex(phone);
                                if (!phoneHex.equals(mmkv.decodeString("member_for_music"))) {
                                    utils.singleToast("会员练习服务，需开通会员");
                                    return;
                                }
                                Intent intent = new Intent(mContext, MusicNotePracticeActivity.class);
                                File musicAim = new File(musicFileDir,mDataBaseFavoriteList.get(position).getFileName());
                                String musicFilePath = musicAim.getAbsolutePath();
                                String musicFileName = mDataBaseFavoriteList.get(position).getFileName();
                                info_trans(intent, musicFilePath, musicFileName);
                                startActivity(intent);
                            }
                        }
                    });
                    ListAdapter currentFavoriteAdapter = lv_favoriteList.getAdapter();
                    if (currentFavoriteAdapter == null) {
                        lv_favoriteList.setAdapter(mFavoriteDateBaseAdapter);
                        Log.v(TAG,"favorite set DatabaseAdapter");
                    } else if (currentFavoriteAdapter != mFavoriteDateBaseAdapter) {
                        lv_favoriteList.setAdapter(mFavoriteDateBaseAdapter);
                        Log.v(TAG,"favorite Reset DatabaseAdapter");
                    } else {
                        mFavoriteDateBaseAdapter.notifyDataSetChanged();
                        Log.v(TAG,"favorite notifyChanged");
                    }
                }
            });
        }).start();
    }

    /**
     * Queues a favorite change for the file-based lists: a QUIT for a title waiting in the set
     * queue cancels that entry instead of queueing a quit, and SET does the reverse; otherwise the
     * title is added once. Example: starring A and then unstarring it leaves both queues empty.
     * Any other TAG value only shows a toast.
     */
    private void safeCheckAdd(String file,String TAG){
        // The TAG parameter shadows the class field, so these log lines use QUIT or SET as their
        // tag.
        Log.v(TAG,"enter safeCheckAdd");
        if(TAG.equals("QUIT")) {
            boolean isRemoved = false;
            for(int i=0;i<favoriteListToSet.size();i++) {
                if (favoriteListToSet.get(i).equals(file)) {
                    favoriteListToSet.remove(i);
                    isRemoved = true;
                }
            }
            boolean alreadyFollow=false;
            for (int i = 0;i < favoriteListToQuit.size();i ++) {
                if (favoriteListToQuit.get(i).equals(file)) {
                    alreadyFollow = true;
                    break;
                }
            }
            if (!isRemoved && !alreadyFollow) {
                favoriteListToQuit.add(file);
                Log.v(TAG,"quit:"+file);
            }
        } else if (TAG.equals("SET")) {
            boolean isRemoved = false;
            for (int i = 0;i < favoriteListToQuit.size();i++) {
                if (favoriteListToQuit.get(i).equals(file)) {
                    favoriteListToQuit.remove(i);
                    isRemoved = true;
                }
            }
            boolean alreadyFollow=false;
            for (int j = 0;j < favoriteListToSet.size();j++) {
                if (favoriteListToSet.get(j).equals(file)) {
                    alreadyFollow = true;
                    break;
                }
            }
            if (!isRemoved && !alreadyFollow) {
                favoriteListToSet.add(file);
                Log.v(TAG,"set:"+file);
            }
        } else {
            utils.singleToast("unknown TAG");
        }
        Log.v(TAG,"quit array:"+favoriteListToQuit.toString());
        Log.v(TAG,"set array is:"+favoriteListToSet.toString());
    }

    //初始化数据库并根据本地文件写入列表
    private void initListDB(File fileDir) {
        //读取数据库初始化状态
        int dbStatus = mmkv.getInt("listDB_status",0);
        //创建数据库实例
        dbRepo = DBRepository.getInstance(requireContext().getApplicationContext());
        // The repository is taken through the application context, so it does not keep this
        // fragment's context.
        File databasePath = requireContext().getDatabasePath("list_db");
        // listDB_status stays 0 until scanForDb has found files once.
        if (dbStatus != 0) {
            databasePath.exists();
        }
        //扫描目录并写入数据库
        scanForDb(fileDir);
    }

    /**
     * Builds one UserListEntity per .txt file in the folder, inserts them all on a background
     * thread, and then builds the database adapters from that same thread.
     */
    private void scanForDb(File fileDir) {
        //检查fileDir先
        if (fileDir == null || !fileDir.isDirectory() || !fileDir.exists()) {
            Log.v(TAG,"DIR not directory!");
            return;
        }
        requireContext().getDatabasePath("list_db");
        Log.v(TAG,"refresh user db");
        //获取目录下所有文件
        File[] musicFiles = fileDir.listFiles();
        if (musicFiles == null || musicFiles.length == 0) {
            Log.v(TAG,"DIR is empty or listFiles failed!");
            return;
        }
        List<UserListEntity> initList = new ArrayList<>();
        for (File item : musicFiles) {
            if (!item.isDirectory() && item.getName().endsWith(".txt")) {
                //获取等级
                int type_level;
                String fileName = item.getName();
                // The level comes from the file name, checked in this order: 初级 gives 1, 中级 2, 高级
                // 3, anything else 0; a name containing both 初级 and 高级 therefore gets 1.
                if (fileName.contains("初级")) {
                    type_level = 1;
                } else if (fileName.contains("中级")) {
                    type_level = 2;
                } else if (fileName.contains("高级")){
                    type_level = 3;
                } else {
                    type_level = 0;
                }
                // Each row records the current phone and the file's modification time next to the
                // name and level.
                dbItem = new UserListEntity(phone,item.getName(),type_level,1,false,0,item.lastModified());
                initList.add(dbItem);
            }
        }
        //数据库更新
        new Thread(() -> {
            // insertList finishes before initDataBaseListView queries, because both run in
            // sequence on the same thread.
            dbRepo.insertList(initList);
            initDataBaseListView();
        }).start();
        //修改mmkv缓存，标记数据库已初始化
        mmkv.putInt("listDB_status",1);
    }

    /**
     * The picker intent is handed to the dirSelect launcher; initFragmentViews hides this button.
     */
    private void setButtonClickListener(){
        //指定目录
        btn_dirSelect.setOnClickListener((view)->{
            Intent openDirIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            dirSelect.launch(openDirIntent);
        });
    }

    /**
     * Fills musicFileName with absolute paths and musicFileShortName with display names of the
     * folder's .txt files, newest modification first; every accepted file adds one entry to each
     * list, even when reading it fails, so the lists share indexes.
     */
    private void scanDir(File fileDir){
        if (fileDir == null || !fileDir.isDirectory() || !fileDir.exists()) {
            Log.v(TAG,"DIR not directory!");
            return;
        }
        // The lists are cleared only after the directory check, so a missing directory leaves
        // their previous contents in place.
        musicFileName.clear();
        musicFileShortName.clear();
        File[] musicFiles = fileDir.listFiles();
        if (musicFiles == null || musicFiles.length == 0) {
            Log.v(TAG,"DIR is empty or listFiles failed!");
            return;
        }

        //按修改时间倒序排序
        Arrays.sort(musicFiles,(f1,f2)->
                Long.compare(f2.lastModified(), f1.lastModified()));

        for (File item : musicFiles) {
            if (!item.isDirectory() && item.getName().endsWith(".txt")) {
                String filePath = item.getAbsolutePath();
                Log.v(TAG,"scan file: "+filePath);
                musicFileName.add(filePath);

                //读取首行获取简称
                try (InputStream inputStream =
                             mContext.getContentResolver().openInputStream(Uri.fromFile(item));
                     BufferedReader reader =
                             new BufferedReader(new InputStreamReader(inputStream))) {

                    // The short name comes from a first line of the form ##name##...: the leading
                    // ## is dropped and the text before the next ## is used, so ##Moon##x gives
                    // Moon, while a line of just #### splits into no parts and falls back to the
                    // file name.
                    String firstLine = reader.readLine();
                    String shortName = null;

                    if (firstLine != null && firstLine.startsWith("##")) {
                        //分割字符串
                        String fileNameStr = firstLine.substring(2);
                        String[] nameSplit = fileNameStr.split("##");
                        Log.v(TAG,Arrays.toString(nameSplit));

                        if (nameSplit.length > 0) {
                            shortName = nameSplit[0];
                        } else {
                            shortName = getDefaultShortName(filePath);
                        }
                    } else {
                        shortName = getDefaultShortName(filePath);
                        Log.v(TAG,"use default short name: "+shortName);
                    }
                    musicFileShortName.add(shortName);
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "file not found: " + filePath, e);
                    musicFileShortName.add(getDefaultShortName(filePath));
                } catch (IOException e) {
                    Log.e(TAG, "IO error: " + filePath, e);
                    musicFileShortName.add(getDefaultShortName(filePath));
                }
            }
        }
        Log.v(TAG,"shortname="+musicFileShortName.toString());
    }

    // 辅助方法：生成默认简称
    private String getDefaultShortName(String filePath) {
        int fileNameStart = filePath.lastIndexOf(File.separator);
        int fileNameEnd = filePath.lastIndexOf(".");

        if (fileNameStart != -1 && fileNameEnd != -1 && fileNameStart < fileNameEnd) {
            return filePath.substring(fileNameStart + 1, fileNameEnd);
        }
        return filePath;
    }


    /**
     * Fetches the server's list of file names and downloads those without a local match. Each name
     * has a .txt suffix in any letter case removed and is compared with the short names from
     * scanDir, so Song.TXT is skipped when a local file's short name is Song.
     */
    private void downloadMusicFile() {
        OkHttpUtils_withCA.getInstance().get("https://music-server.example/prod/getList", new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                fileList = gson.fromJson(response, new TypeToken<List<String>>() {}.getType());
                Log.d(TAG, "服务器文件列表：" + fileList);
                downloadList = new ArrayList<>();
                //遍历检查是否与本地匹配
                for (String fileName : fileList) {
                    String nameToCompare = fileName;
                    if(fileName.toLowerCase().endsWith(".txt")){
                        nameToCompare = fileName.substring(0,fileName.length()-4);
                    }
                    if(!musicFileShortName.contains(nameToCompare)){
                        downloadList.add(fileName);
                        Log.v(TAG,"download file:"+fileName);
                    }
                }
                if (!downloadList.isEmpty()) {
                    // Files are fetched one after another into musicFileDir; when the batch ends,
                    // whatever the split between success and failed, scanForDb runs again on the
                    // UI thread if the fragment is still added.
                    batchDownloader.start(downloadList, new BatchSerialDownloader.BatchCompleteCallback() {
                        @Override
                        public void onAllComplete(List<String> success, List<String> failed) {
                            if (musicFragment.this.isAdded() && musicFragment.this.getActivity() != null) {
                                musicFragment.this.getActivity().runOnUiThread(() -> scanForDb(musicFileDir));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String error) {
                // A failed list request is only logged, so nothing is downloaded until the next
                // view creation.
                Log.v(TAG, "获取服务器文件列表失败:" + error);
            }
        });
    }

    /**
     * Downloads one named file from the same server location into musicFileDir and, on success,
     * rescans the folder on the UI thread if an activity is still present.
     */
    public void fileDownload(String filename) {
        String baseUrl = "https://music-server.example/prod/";
        String fileUrl = baseUrl + filename;
        Log.v(TAG,"download URL="+fileUrl);
        OkHttpUtils_withCA.getInstance().downloadFile(fileUrl, String.valueOf(musicFileDir), new OkHttpUtils_withCA.DownloadCallback() {
                    @Override
                    public void onProgress(int percent) {

                    }

                    @Override
                    public void onSuccess(String filePath) {
                        Log.d(TAG,filename+"-文件下载成功");
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                fileListRefresh();
                            });
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        Log.v(TAG,"文件下载失败："+error);
                    }
                });
    }


    /**
     * Rescans the folder and then rebuilds mDataList and mFavoriteDataList from the fresh short
     * names.
     */
    private void fileListRefresh() {
        Log.v(TAG,"fileListRefresh in "+musicFileDir);
        musicFileShortName.clear();
        Log.v(TAG,"file name"+musicFileShortName);
        scanDir(musicFileDir);
        initMusicListData();
    }

    /**
     * Puts the path and display name into the intent under filePath and fileName, the extras the
     * practice screen is started with.
     */
    public void info_trans(Intent intent, String musicFilePath, String musicFileName) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath",musicFilePath);
        bundle.putString("fileName", musicFileName);
        intent.putExtras(bundle);
    }

    /**
     * For a file URI it returns the path directly, and for a content URI it reads the DATA column
     * of the first row; any other scheme, or a query with no row, gives null.
     */
    public String getRealPathFromURI(Uri uri) {
        String filePath = null;
        if (uri.getScheme().equals("file")) {
            filePath = uri.getPath();
        } else if (uri.getScheme().equals("content")) {
            Cursor cursor = mContext.getContentResolver().query(
                    uri,
                    new String[]{MediaStore.Files.FileColumns.DATA},
                    null, null, null
            );
            // The cursor is closed on both branches, whether or not a row was found.
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                );
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Flips the bean's favorite flag, refreshes the library adapter if one exists, and picks the
     * toast from the state before the flip.
     */
    public void onCollectClick(int position, musicListBean musicFile) {
        //执行收藏点击逻辑
        boolean isFavorite = musicFile.isFavorite();
        musicFile.setFavorite(!isFavorite);
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
        utils.singleToast(isFavorite ? "取消收藏" : "收藏成功");
    }

    public void onDownloadClick(int position, musicListBean musicFile) {
        //执行下载按钮点击逻辑
        utils.singleToast("download clicked!");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG,"onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the visible tab's spinner positions and the tab itself so initFragmentViews can
        // restore them when the view is rebuilt.
        for (int i= 0;i < 3;i++) {
            mmkv.putInt(Constant.KEY_MUSICLIST_INDEX[currentTag * 3 + i],spinnerIndex[i]);
        }
        mmkv.putInt(KEY_LIST_TAG,currentTag);
        Log.v(TAG, "onStop: currentTag="+currentTag);
    }

    @Override
    public void onResume() {
        // Refreshes the practice code from the server when a phone is stored, then reloads the
        // visible tab's rows from the database after returning to this screen.
        super.onResume();
        String tokenPhone = mmkv.decodeString("phone");
        Log.v("practiceCode","musicFragment onResume:"+tokenPhone);
        if (tokenPhone != null && !tokenPhone.isEmpty()) {
            practiceCodeRefresh(tokenPhone);
        }
        Log.v(TAG,"musicFragment resume");
        if (getActivity() != null) {
            refreshDatabaseList();
        }
    }

    @Override
    public void onDestroyView() {
        Log.v(TAG,"onDestroyView");
        // Clears the scanned and server name lists, then applies and saves pending favorite
        // changes so they outlive the view.
        super.onDestroyView();
        //存储当前音乐文件列表内的调整内容
        if (musicFileName != null) {
            musicFileName.clear();
        }
        if (musicFileShortName != null) {
            musicFileShortName.clear();
        }
        if (fileList != null) {
            fileList.clear();
        }
        if (downloadList != null) {
            downloadList.clear();
        }

        favoriteDateUpdate();
        storeFavoriteInfo();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped while detached; code that uses mContext must not run after this.
        mContext = null;
    }

    /**
     * Posts the phone and device model as JSON and takes the reply, parsed as an integer, as the
     * practice code. Success resets the MMKV failure counter; each failure increments it, and once
     * the count reaches 3 the code becomes -3 without writing the counter, so it stays at 2 and
     * every later failure also gives -3 until a success.
     */
    public void practiceCodeRefresh(String phone) {
        String urlOnline = "https://music-server.example/prod/query/requestPrac";
        String phoneTest = "18000000000";
        try {
            JSONObject json = new JSONObject();
            json.put("phone",phone);
            // One fixed phone sends a fixed model string instead of Build.MODEL.
            if (Objects.equals(phone, phoneTest)) {
                phoneModel = "testModel";
            } else {
                phoneModel = Build.MODEL;
            }
            json.put("model",phoneModel);
            String jsonString = json.toString();
            OkHttpUtils_withCA.getInstance().postJson(urlOnline, jsonString, new OkHttpUtils_withCA.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    practiceCode = Integer.parseInt(response);
                    mmkv.encode("practiceCodeFailTime",0);
                    Log.v("practiceCode","practice code refresh="+practiceCode+"phone="+phone+"model="+phoneModel);
                }

                @Override
                public void onFailure(String error) {
                    Log.v("practiceCode", "okhttp failed in musicFragment");
                    int count = mmkv.decodeInt("practiceCodeFailTime", 0);
                    count++;
                    if (count >= 3) {
                        practiceCode = -3;
                    } else {
                        mmkv.encode("practiceCodeFailTime",count);
                    }
                }
            });
        } catch (JSONException e) {
            Log.v("TAG","error:"+e);
        }
    }

    //显示状态变化时refresh
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs when the fragment is shown or hidden; in both cases the practice code is refreshed
        // and the visible tab is reloaded.
        super.onHiddenChanged(hidden);
        String tokenPhone = mmkv.decodeString("phone");
        Log.v("practiceCode","musicFragment onHiddenChanged:"+tokenPhone);
        if (tokenPhone != null && !tokenPhone.isEmpty()) {
            practiceCodeRefresh(tokenPhone);
        }
        if (getActivity() != null) {
            refreshDatabaseList();
        }
    }
}
