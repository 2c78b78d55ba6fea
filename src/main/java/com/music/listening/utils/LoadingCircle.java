/*
 * Process-wide holder for one loading dialog: getInstance creates the singleton with
 * double-checked locking on the volatile field, and the dialog itself is static.
 */
package com.music.listening.utils;

import android.content.Context;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class LoadingCircle {
    private static volatile LoadingCircle instance;
    private static LoadingDialog dialog;

    public static LoadingCircle getInstance(){
        if (instance == null) {
            synchronized (LoadingCircle.class){
                if (instance==null){
                    instance = new LoadingCircle();
                }
            }
        }
        return instance;
    }

    public void show(Context context,String text){
        // Closing any previous dialog first keeps at most one open through this class.
        if (dialog != null) {
            dialog.close();
        }
        dialog = new LoadingDialog(context);
        dialog.setLoadingText(text);
        dialog.show();
    }

    public void close(){
        if (dialog != null) {
            dialog.close();
            // Cleared so a second close does nothing.
            dialog = null;
        }
    }
}
