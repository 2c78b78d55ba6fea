/*
 * Shows the installed version on the about screen and, when the update label is tapped, asks a
 * server for the latest version record and guides the user through downloading and installing a
 * newer APK. The tap handler sends a GET whose body goes to versionParse, which compares the
 * server versionCode with getCurrentVersionCode. If the server is newer, it either offers to
 * install an APK already in apkDir with the same code, or empties apkDir and offers downLoadApk.
 * downLoadApk makes sure the folder exists, locks the label during the download, feeds progress to
 * the ProgressBar and passes the saved path to installApk.
 */
package com.music.listening.settingFragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.music.listening.MainActivity;
import com.music.listening.R;
import com.music.listening.utils.ApkVersion;
import com.music.listening.utils.AppVersionUtils;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.UserDialog;
import com.music.listening.utils.utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AboutFragment extends Fragment {
    /**
     * Views bound in onViewCreated; tv_checkUpdate also serves as the download status label, made
     * unclickable and relabelled while a download runs.
     */
    TextView tv_versionDisplay, tv_checkUpdate, tv_icp;
    ProgressBar downloadProgress;
    /**
     * Log tag shared by the update check, download and install steps.
     */
    String verTag="version_update_log";
    /**
     * Subfolder named apks inside the app's own external downloads folder, set in onViewCreated.
     * The cached APK lookup and the download both use it, and deleteAllInDir empties it before a
     * fresh download.
     */
    File apkDir;
    /**
     * Set in onAttach by casting the host activity, so this fragment only works inside
     * MainActivity; the toolbar back handler uses it to switch to its settingFragment.
     */
    MainActivity hostActivity;


    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    public AboutFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AboutFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static AboutFragment newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, so they survive fragment recreation and are
        // read back in onCreate.
        AboutFragment fragment = new AboutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity is already attached once super.onAttach returns; the cast throws
        // ClassCastException if the host is not a MainActivity.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.setting_toolbar);
        initToolbar(toolbar);
        tv_versionDisplay = view.findViewById(R.id.tv_current_version);
        tv_checkUpdate = view.findViewById(R.id.tv_checkUpdate);

        // The label text means "current version:" and is followed by the versionName from
        // AppVersionUtils.
        tv_versionDisplay.setText("当前版本号：" + AppVersionUtils.getVersionName(requireContext()));
        downloadProgress = view.findViewById(R.id.progress_circular);
        // Progress starts at 0 and goes back to 0 when each download ends, whether it succeeded or
        // failed.
        downloadProgress.setProgress(0);

        tv_icp = view.findViewById(R.id.tv_icp);
        // 设置保存目录为私有下载目录
        apkDir = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apks");
        //check is dev or prod,just in prod,check for upgrade
        if ("https://music-app.example/prod".equals("https://music-app.example")) {
            tv_checkUpdate.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    utils.singleToast(requireContext(), "测试版本");
                }
            }));
        } else {
            // Each tap fires a fresh GET. On success the raw body goes to versionParse; on failure
            // a toast asks the user to try again later.
            tv_checkUpdate.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OkHttpUtils_withCA.getInstance().get("https://music-app.example/prod/query/versionChecker", new OkHttpUtils_withCA.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            Log.v(verTag, "升级点击按钮执行");
                            versionParse(result);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            utils.singleToast(requireContext(), "版本检查出错，请稍后再试!");
                        }
                    });
                }
            }));

        }
        tv_icp.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn"));
                // Opens the record-filing site in whatever app handles the URL; NEW_TASK lets that
                // app start in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }));
    }

    //current Version Code
    public int getCurrentVersionCode() {
        // Reads this package's own PackageInfo. On API 28+ the code is a long, and it is narrowed
        // to int only when it fits. Example: 3000000000 is above Integer.MAX_VALUE (2147483647),
        // so the method returns 0, and any positive server code then looks newer.
        try {
            PackageInfo packageInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
            long versionCode; // VersionCode（int）或 LongVersionCode（long）
            // Android 9（API 28）以上声明 versionCode 为 long 类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode; // Android 9 以下的版本声明 versionCode 为 int 类型
            }
            return versionCode <= Integer.MAX_VALUE ? (int) versionCode : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the lookup of this app's own package name fails; a 0 here also makes
        // every positive server code count as newer.
        return 0;
    }

    //check version and show dialog
    public void versionParse(String result) {
        // Expects a JSON object with string fields versionCode, downloadUrl, versionName and
        // updateDesc. A missing field ends in the JSONException branch with a parse-failure toast.
        Log.v(verTag, "服务器版本检查" + result);

        // A null or empty body is treated as "no version available" and only shows a toast.
        if (result != null && !result.isEmpty()) {
            try {
                JSONObject temp = new JSONObject(result);
                //server version code
                int ver_code = Integer.parseInt(temp.getString("versionCode"));
                //local version code
                int curVersionCode = getCurrentVersionCode();

                //server downlodaUrl
                String downloadUrl = temp.getString("downloadUrl");
                if (downloadUrl.isEmpty()) {
                    // Falls back to a fixed APK URL when the server sends an empty downloadUrl;
                    // the key itself must still be present, or getString throws.
                    downloadUrl = "https://update.music-app.example/app.apk";
                    Log.v(verTag, "empty tempUrl,need to check");
                }
                Log.v(verTag, "downloadUrl=" + downloadUrl);

                // Only a strictly greater server code offers an update, e.g. server 12 against
                // local 11. Server 11 against local 11 goes to the up-to-date toast.
                if (ver_code > curVersionCode) {
                    String ver_name = temp.getString("versionName");
                    String update_description = temp.getString("updateDesc");
                    Log.v(verTag, "local file check start");
                    // Looks in apkDir for an APK downloaded earlier and reads its version code, so
                    // a matching file can be installed without downloading again.
                    File localFile = ApkVersion.getLocalApkFile(requireContext(), String.valueOf(apkDir));
                    int lcoal_apk_version = ApkVersion.parseApkVersionCodeByOfficial(requireContext(), localFile);
                    Log.v(verTag, "local file check end");
                    if (localFile != null) {
                        Log.v(verTag, "local file=" + localFile);
                    }
                    //apk file valid ,not delete
                    if (ver_code == lcoal_apk_version) {
                        // Reached when the cached APK's code equals the server code, e.g. both are
                        // 12. The file is kept, and confirming the dialog installs it directly.
                        Log.v(verTag, "local file update begin");
                        new UserDialog.Builder(requireContext())
                                .setTitle("提示")
                                .setContent("版本已下载：" + ver_name + "\n\n" + update_description + "\n\n请确认是否升级？")
                                .showCancelBtn(true)
                                .setOnDialogClickListener(() -> {
                                    Log.v(verTag, "start update");
                                    installApk(String.valueOf(localFile));
                                })
                                .build()
                                .show();
                    } else {//server has new version,download from server
                        // Any other cached content is stale, so apkDir is emptied before the
                        // download dialog appears, even if the user then cancels.
                        deleteAllInDir(apkDir);//delete old apk files
                        // Copied into a local that never changes, because downloadUrl may be
                        // reassigned above and a lambda can only capture effectively final
                        // variables.
                        String finalDownloadUrl = downloadUrl;
                        new UserDialog.Builder(requireContext())
                                .setTitle("提示")
                                .setContent("可用版本：" + ver_name + "\n\n" + update_description + "\n\n请确认是否下载升级？")
                                .showCancelBtn(true)
                                .setOnDialogClickListener(() -> {
                                    Log.v(verTag, "start downLoad fun");

                                    downLoadApk(finalDownloadUrl);
                                })
                                .build()
                                .show();
                    }

                } else {
                    // getActivity() is null if the fragment was detached while the request was in
                    // flight; the toast is then skipped.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            utils.singleToast(requireContext(), "已是最新版本，无需升级");
                        });
                    }
                }
            } catch (JSONException e) {
                Log.e("myError", String.valueOf(e));
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        utils.singleToast(requireContext(), "版本解析失败，请稍后再试");
                    });
                }
            }
        } else {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    utils.singleToast(requireContext(), "无可用版本，无需升级");
                });
            }
        }
    }

    //apk file dir
    public boolean ApkDirExist() {
        // Creates apkDir and any missing parents on first use. It returns false and shows a toast
        // only when mkdirs fails, in which case downLoadApk does nothing.
        Log.v("download", "enter ApkDirExist");

        if (!apkDir.exists()) {
            if (!apkDir.mkdirs()) {
                Log.v(verTag, "dir create Failed:" + apkDir.toString());
                utils.singleToast(requireContext(), "apk下载目录创建失败");
                return false;

            }

        }
        return true;
    }


    public void deleteAllInDir(File dir) {
        // Works depth-first: each subdirectory is emptied by recursion before its own delete,
        // since File.delete removes only empty directories. The top folder itself is kept, and the
        // results of delete are not checked.
        if (dir == null || !dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, in which case nothing is deleted.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // 递归删除子目录
                    deleteAllInDir(file);
                }
                // 删除文件或空目录
                file.delete();
            }
        }
    }

    //download fun
    public void downLoadApk(String url) {
        // Order: make sure apkDir exists, disable the update label and show a downloading text,
        // then download into apkDir. Each callback posts its view changes to the UI thread through
        // the activity.
        Log.v(verTag, "enter download fun--");
        if (ApkDirExist()) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    tv_checkUpdate.setClickable(false);
                    tv_checkUpdate.setText("下载中...");
                });
            }
            // The saved path that onSuccess receives is the file that installApk opens.
            OkHttpUtils_withCA.getInstance().downloadFile(url, String.valueOf(apkDir), new OkHttpUtils_withCA.DownloadCallback() {

                @Override
                public void onSuccess(String savePath) {
                    Log.v(verTag, "download success:" + savePath);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // Launches the installer first, then restores the label, its clickable
                            // state and the progress bar for a later check.
                            installApk(savePath);
                            tv_checkUpdate.setText("点击更新版本");
                            tv_checkUpdate.setClickable(true);
                            downloadProgress.setProgress(0);

                        });
                    } else if (getContext() != null) {
                        // With no activity the views can't be updated, so the toast tells the user
                        // to install the APK from the download folder instead.
                        utils.singleToast(getContext(), "页面已销毁，请到下载目录安装");
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    Log.v(verTag, "download failed:" + errorMsg);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            utils.singleToast(requireContext(), "下载失败：\n" + errorMsg);

                            tv_checkUpdate.setText("点击更新版本");
                            tv_checkUpdate.setClickable(true);
                            downloadProgress.setProgress(0);
                        });
                    } else if (getContext() != null) {
                        utils.singleToast(getContext(), "下载失败：" + errorMsg);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            // Each progress value is posted to the UI thread and set as-is on the
                            // ProgressBar.
                            downloadProgress.setProgress(progress);
                        });
                    } else if (getContext() != null) {
                        utils.singleToast(getContext(), "页面已销毁，下载暂停");
                    }
                }
            });
        }
    }


    /**
     * Turns the path into a content Uri through the FileProvider whose authority is the package
     * name plus .fileProvider. That authority must match a provider declared for the app, and
     * apkDir must be one of its shared paths, or getUriForFile throws IllegalArgumentException.
     */
    public void installApk(String stringFilename) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 通过FileProvider获取文件Uri，并授予读取权限
        String authority = requireContext().getPackageName() + ".fileProvider";
        Uri contentUri = FileProvider.getUriForFile(requireContext(), authority, new File(stringFilename));
        // The read grant lets the package installer open the content Uri pointing into this app's
        // files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 设置apk文件及其类型，跳转安装页面
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }


    private void initToolbar(Toolbar toolbar) {
        // Installs the toolbar as the activity's action bar with an up button; the host must be an
        // AppCompatActivity, or the cast fails.
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        // Setup Toolbar
        activity.setSupportActionBar(toolbar);

        // 设置返回按钮
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setTitle("关于爱听音");
        }

        // 处理返回事件
        toolbar.setNavigationOnClickListener(v -> {
            // Going back first runs the back dispatcher, then switches MainActivity to its
            // settings fragment through the hostActivity captured in onAttach.
            requireActivity().getOnBackPressedDispatcher().onBackPressed();
            hostActivity.switchFragment(hostActivity.settingFragment);
        });
    }

    private void initFragmentToolbar(Toolbar toolbar, String toolbarTitle) {
        // Sets only the title and the same return to settingFragment, without installing the
        // toolbar as the action bar or calling the back dispatcher.
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationOnClickListener(v -> {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchFragment(mainActivity.settingFragment);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("favorite", "onResume");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.v("fragment-refresh", "about-fragment onHiddenChanged");


    }


}
