/*
 * Shows a contact QR image kept in the app's private wxContact folder and lets the user copy it
 * into the system gallery. onViewCreated binds the views, registers the permission launcher and
 * calls refreshContactQR. That method shows the newest local image, then asks the server for the
 * current QR file name; downloadContactQR compares that name with the local one and downloads a
 * fresh image when they differ. setContactQR displays the path it is given and stores it in
 * wx_contact. The save button and the permission callback both end in doCopy, which copies
 * wx_contact off the UI thread.
 */
package com.music.listening.settingFragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.music.listening.MainActivity;
import com.music.listening.R;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

public class ContactFragment extends Fragment {
    /**
     * Registered in onViewCreated through initPermissionLauncher; its callback copies the image
     * when permission is granted and shows a toast when it is denied.
     */
    private ActivityResultLauncher<String> requestWriteStorageLauncher;
    Button btn_saveImage;
    ImageView iv_wxContact;
    /**
     * Set by each setContactQR call, including one whose path is not a file; it is the source of
     * every gallery copy.
     */
    private File wx_contact;
    private File dir_wxContact;
    /**
     * localQR holds the name of the newest local image and serverQR the name the server reports.
     * Both start empty, so a first run with no local image always downloads.
     */
    private String localQR = "";
    private String serverQR = "";
    private static final String TAG = "contact_fragment";//log标签
    MainActivity hostActivity;

    Toolbar toolbar;


    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity; the back handler
        // depends on this field.
        hostActivity = (MainActivity) getActivity();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contact, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_wxContact = view.findViewById(R.id.iv_contact_image);
        btn_saveImage = view.findViewById(R.id.btn_saveImage);

        toolbar=view.findViewById(R.id.setting_toolbar);
        initToolbar(toolbar,"联系我们");
        // registerForActivityResult must run before the fragment reaches STARTED, and
        // onViewCreated comes before onStart.
        initPermissionLauncher();

        refreshContactQR();

        btn_saveImage.setOnClickListener((v) -> {

            copyImageToGallery();
        });
    }

    private void initToolbar(Toolbar toolbar, String toolbarTitle) {
        // Setup Toolbar
        AppCompatActivity activity = (AppCompatActivity) requireActivity();

        activity.setSupportActionBar(toolbar);

        // 设置返回按钮
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setTitle(toolbarTitle);
        }

        // 处理返回事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                requireActivity().getOnBackPressedDispatcher().onBackPressed();

                hostActivity.switchFragment(hostActivity.settingFragment);
            }
        });
    }
    private void initFragmentToolbar(Toolbar toolbar, String toolbarTitle) {
        toolbar.setTitle(toolbarTitle);
        toolbar.setNavigationIcon(R.drawable.arrow_back_24);
        toolbar.setNavigationOnClickListener(v -> {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.switchFragment(mainActivity.settingFragment);
        });

    }

    public void refreshContactQR() {
        //make sure the dir exists
        dir_wxContact = new File(requireActivity().getFilesDir(), "wxContact");
        if (!dir_wxContact.exists()) {
            // If the folder can't be created, the method returns before the server request, so no
            // image is shown or downloaded.
            if (!dir_wxContact.mkdirs()) {
                Log.v(TAG, "wxContact dir create Failed");
                return;
            } else {
                Log.v(TAG, "wxContact dir create success");
            }
        }
        // Only regular files whose names end in jpg, jpeg, png or webp, in any letter case, count
        // as QR images.
        File[] files = dir_wxContact.listFiles(file -> {
            if (file.isFile()) {
                //只检查图片格式
                String name = file.getName().toLowerCase();

                return name.endsWith(".jpg") || name.endsWith(".jpeg") ||
                        name.endsWith(".png") || name.endsWith(".webp");
            }
            return false;
        });
        //compare file modify-time,and the latest will be show
        if (files != null && files.length != 0) {
            // Sorts newest first by modification time, so files[0] is the most recently written
            // image; e.g. times 200 and 100 put the 200 file first.
            Arrays.sort(files, new Comparator<File>() {
                //按最后修改时间降序排列（最新的在前）
                @Override
                public int compare(File f1, File f2) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
            });
            localQR = files[0].getName();
            setContactQR(files[0].getAbsolutePath());
            Log.v(TAG, "absolute path=" + files[0].getAbsolutePath());

        }
        // The reply body is taken as the current QR file name, and downloadContactQR compares it
        // with localQR.
        OkHttpUtils_withCA.getInstance().get("https://music-app.example/prod/getContactInfo", new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                serverQR = result;
                downloadContactQR();
            }

            @Override
            public void onFailure(String errorMsg) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        utils.singleToast(requireContext(), "获取服务器contact失败");
                    });
                }
            }
        });
    }

    /**
     * Downloads when there is no local image or the names differ, e.g. local qr1.png against
     * server qr2.png; equal names skip the network.
     */
    public void downloadContactQR() {
        //check local and server name
        Log.v(TAG, "QR_filename is same?: " + localQR.equals(serverQR));
        //首次使用或QR文件名有更新时，下载新QR并更新显示
        if (Objects.equals(localQR, "") || !localQR.equals(serverQR)) {
            // Saves into dir_wxContact, so the next refreshContactQR finds this file as the newest
            // image.
            OkHttpUtils_withCA.getInstance().downloadFile("https://music-app.example/prod/getQR", String.valueOf(dir_wxContact), new OkHttpUtils_withCA.DownloadCallback() {
                @Override
                public void onSuccess(String savePath) {
                    Log.v(TAG, "contact image download success");
                    setContactQR(savePath);
                }

                @Override
                public void onFailure(String errorMsg) {
                    Log.v(TAG, "contact image download Failed:" + errorMsg);
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        } else {
            Log.v(TAG, "no need to download contact image");
        }
    }

    public void setContactQR(String QR_path) {
        wx_contact = new File(QR_path);
        // Only an existing regular file is decoded and shown; otherwise the path is just logged.
        if (wx_contact.isFile()) {
            //展示保存二维码
            Bitmap bitmap = BitmapFactory.decodeFile(QR_path);
            iv_wxContact.setImageBitmap(bitmap);
        } else {
            Log.v(TAG, "QR_File not a file:" + QR_path);
        }
    }

    private void initPermissionLauncher() {
        // 初始化权限请求Launcher
        requestWriteStorageLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> {
                    // A grant carries on with the copy the user asked for, using whatever image
                    // was shown last.
                    if (granted) {
                        doCopy(String.valueOf(wx_contact));
                    } else {
                        // 权限被拒绝
                        Toast.makeText(requireContext(), "存储权限被拒绝，无法复制图片到图库", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 用户点击保存按钮时调用
     */
    public void copyImageToGallery() {
        // 检查是否需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the legacy write permission is checked. If granted, the copy runs
            // at once; if a rationale is due, the explain dialog comes first; otherwise the system
            // prompt is launched. On Android 10 and above the copy runs without asking.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                doCopy(String.valueOf(wx_contact));
            } else {
                // 需要在Fragment中展示更友好的说明（在AlertDialog中）
                if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionExplainDialog();
                } else {
                    // 发起权限请求
                    requestWriteStorageLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        } else {
            // Android 10+ 不需要WRITE_EXTERNAL_STORAGE权限
            doCopy(String.valueOf(wx_contact));
        }
    }

    private void showPermissionExplainDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("权限申请")
                .setMessage("需要存储权限才能将图片复制到系统图库，是否授权？")
                .setPositiveButton("确定", (dialog, which) -> {
                    // Confirming only launches the same permission request, whose result goes to
                    // the launcher callback; Cancel leaves nothing pending.
                    requestWriteStorageLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void doCopy(String privateImagePath) {
        // The copy runs on a new thread so the file I/O stays off the UI thread, and the result
        // toast is posted back through runOnUiThread.
        new Thread(() -> {
            boolean success = utils.copyImageToGallery(requireContext(), privateImagePath);
            requireActivity().runOnUiThread(() -> {
                if (success) {
                    Toast.makeText(requireContext(), "图片已复制到图库", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(requireContext(), "图片复制失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }



}
