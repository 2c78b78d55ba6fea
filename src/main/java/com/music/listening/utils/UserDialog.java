/*
 * Shows a modal confirmation dialog. The nested Builder gathers the title, message, button texts,
 * cancel-button visibility and click listener, and build() copies them into a UserDialog. Each
 * show() call inflates the user_dialog layout into a fresh Dialog that neither the back key nor an
 * outside touch can close, so only the two buttons dismiss it. Each button calls the matching
 * listener method, if a listener was set, and then dismisses the dialog.
 */
package com.music.listening.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.music.listening.R;

public class UserDialog {
    // 上下文
    private final Context context;
    // 标题
    private final String title;
    // 内容
    private final String content;
    // 确定按钮文字
    private String confirmText = "确认";
    // 取消按钮文字
    private String cancelText = "取消";
    // 是否显示取消按钮
    private boolean showCancelBtn = true;
    // 点击监听
    private final OnDialogClickListener listener;

    // 点击回调接口
    public interface OnDialogClickListener {
        void onConfirmClick(); // 确定回调
        /**
         * Defaults to doing nothing, so callers need only implement onConfirmClick; the cancel
         * button still dismisses the dialog.
         */
        default void onCancelClick() {} // 取消回调（可选）
    }

    // Builder构造器
    public static class Builder {
        /**
         * Starts with the same defaults as UserDialog's own fields; title, content and listener
         * stay null unless set, and show() handles each of those nulls.
         */
        private final Context context;
        private String title;
        private String content;
        private String confirmText = "确认";
        private String cancelText = "取消";
        private boolean showCancelBtn = true;
        private OnDialogClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        // 设置标题
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        // 设置内容
        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        // 设置确定按钮文字
        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        // 设置取消按钮文字
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        // 是否显示取消按钮
        public Builder showCancelBtn(boolean show) {
            this.showCancelBtn = show;
            return this;
        }

        // 设置点击监听
        public Builder setOnDialogClickListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        // 构建Dialog
        public UserDialog build() {
            return new UserDialog(this);
        }
    }

    // 私有构造
    private UserDialog(Builder builder) {
        // Every field is copied from the builder, so the initial values on UserDialog's own fields
        // are always replaced.
        this.context = builder.context;
        this.title = builder.title;
        this.content = builder.content;
        this.confirmText = builder.confirmText;
        this.cancelText = builder.cancelText;
        this.showCancelBtn = builder.showCancelBtn;
        this.listener = builder.listener;
    }

    // 显示弹窗
    public void show() {
        // 创建弹窗
        Dialog dialog = new Dialog(context);
        dialog.setCancelable(false); // 禁止按返回键取消
        dialog.setCanceledOnTouchOutside(false); // 点外部不取消

        // 加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.user_dialog, null);
        dialog.setContentView(view);

        // 绑定控件
        TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
        TextView tvContent = view.findViewById(R.id.tv_dialog_content);
        Button btnConfirm = view.findViewById(R.id.btn_dialog_confirm);
        Button btnCancel = view.findViewById(R.id.btn_dialog_cancel);

        // 设置文字
        tvTitle.setText(title != null ? title : "提示");
        tvContent.setText(content != null ? content : "");
        btnConfirm.setText(confirmText);
        btnCancel.setText(cancelText);

        // 控制取消按钮显示/隐藏
        if (showCancelBtn) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the cancel button from the layout, and the confirm button is widened to
            // MATCH_PARENT to fill the freed row.
            btnCancel.setVisibility(View.GONE);
            // 只剩一个按钮时，让确认按钮占满宽度
            ViewGroup.LayoutParams params = btnConfirm.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            btnConfirm.setLayoutParams(params);
        }

        // 确定按钮点击
        btnConfirm.setOnClickListener(v -> {
            // The listener runs before dismiss, so it sees the dialog still open; an exception
            // thrown there skips the dismiss.
            if (listener != null) {
                listener.onConfirmClick();
            }
            dialog.dismiss();
        });

        // 取消按钮点击
        btnCancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
            dialog.dismiss();
        });

        // 显示弹窗
        dialog.show();
    }
}
