/*
 * Renders rows of piano-style buttons in a RecyclerView: each KeyGroup in the list becomes one
 * row, and layoutType chooses between two twelve-button layouts for the whole adapter. The view
 * holder looks up its twelve buttons in a fixed order and records each button's layout background
 * and width. bind then applies the SingleKey at the same index to each button, falling back to
 * those recorded defaults when a key gives no width or background. Because recycled holders keep
 * whatever the previous row set, every property is rewritten on each bind.
 */
package com.music.listening.pianoKeyGroup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.R;

import java.util.ArrayList;
import java.util.List;

public class KeyGroupAdapter extends RecyclerView.Adapter<KeyGroupAdapter.KeyGroupViewHolder> {
    private final List<KeyGroup> keyGroupConfigList;
    private final int layoutType; // 布局标识 1:music布局Item，其他:常规Item
    public KeyGroupAdapter(Context context, List<KeyGroup> keyGroupConfigList,int layoutType) {
        this.keyGroupConfigList = keyGroupConfigList;
        this.layoutType = layoutType;
    }

    @NonNull
    @Override
    public KeyGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 根据layoutType确定渲染不同布局
        View view;
        // The choice depends only on the adapter's layoutType, not on viewType, so every row in
        // one adapter uses the same layout.
        if (layoutType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_key12_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.key12_layout, parent, false);
        }
        return new KeyGroupViewHolder(view,layoutType);
    }

    @Override
    public void onBindViewHolder(@NonNull KeyGroupViewHolder holder, int position) {
        KeyGroup keyGroupConfig = keyGroupConfigList.get(position);
        holder.bind(keyGroupConfig);
    }

    @Override
    public int getItemCount() { return keyGroupConfigList.size(); }

    public static class KeyGroupViewHolder extends RecyclerView.ViewHolder{
        /**
         * The order of the adds below, not the id names, decides which index of a row's key list
         * drives which button.
         */
        private final List<Button> pianoKeys = new ArrayList<>(); // 初始化大小为0
        private final List<Drawable> layoutBackgrounds = new ArrayList<>(); // 布局默认背景
        private final List<Integer> layoutWidths = new ArrayList<>(); // 布局默认宽度
        public KeyGroupViewHolder(@NonNull View itemView,int layoutType) {
            super(itemView);
            // 根据layoutType确定按键顺序，均为12个按键
            if (layoutType == 1) {
                pianoKeys.add(itemView.findViewById(R.id.musicKey_00));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_10));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_01));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_20));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_02));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_03));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_40));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_04));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_50));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_05));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_60));
                pianoKeys.add(itemView.findViewById(R.id.musicKey_06));
            }else {
                pianoKeys.add(itemView.findViewById(R.id.key_btn00));
                pianoKeys.add(itemView.findViewById(R.id.key_btn10));
                pianoKeys.add(itemView.findViewById(R.id.key_btn01));
                pianoKeys.add(itemView.findViewById(R.id.key_btn20));
                pianoKeys.add(itemView.findViewById(R.id.key_btn02));
                pianoKeys.add(itemView.findViewById(R.id.key_btn03));
                pianoKeys.add(itemView.findViewById(R.id.key_btn40));
                pianoKeys.add(itemView.findViewById(R.id.key_btn04));
                pianoKeys.add(itemView.findViewById(R.id.key_btn50));
                pianoKeys.add(itemView.findViewById(R.id.key_btn05));
                pianoKeys.add(itemView.findViewById(R.id.key_btn60));
                pianoKeys.add(itemView.findViewById(R.id.key_btn06));
            }
            // Captured at construction, before any bind changes the buttons, so these are the
            // layout's own values and can be restored whenever a key supplies no override.
            for (Button key : pianoKeys) {
                layoutBackgrounds.add(key.getBackground());
                layoutWidths.add(key.getLayoutParams().width);
            }
        }
        public void bind(KeyGroup keyGroupConfig) {
            // The loop runs over all twelve buttons, so each row's key list needs at least twelve
            // entries; a shorter list throws IndexOutOfBoundsException.
            for (int i = 0; i < pianoKeys.size(); i++) {
                SingleKey config = keyGroupConfig.getKeyGroup12().get(i);
                Button button = pianoKeys.get(i);
                // visible
                int visible = config.getVisible();
                // Only 0, 4 and 8 pass through; any other value, such as 5, hides the button as
                // GONE.
                if(visible != View.GONE && visible != View.INVISIBLE && visible != View.VISIBLE) visible = View.GONE;
                button.setVisibility(visible);
                // keyEnable
                button.setEnabled(config.getKeyEnable() == null || config.getKeyEnable());    // 非必须，为空时可用
                // keyText
                button.setText(config.getKeyText());
                // textColor
                button.setTextColor(config.getTextColor());
                // keyWidth
                if(config.getKeyWidth() != 0){
                    ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
                    layoutParams.width = config.getKeyWidth();
                    button.setLayoutParams(layoutParams);
                }else {
                    // The params object is changed in place, so requestLayout is needed for the
                    // new width to take effect.
                    button.getLayoutParams().width = layoutWidths.get(i);
                    button.requestLayout();
                }
                // bgDrawable
                if(config.getBgDrawable() != null){ // 非必须，为空时使用布局默认背景
                    button.setBackground(config.getBgDrawable());
                }else {
                    button.setBackground(layoutBackgrounds.get(i));
                }
                // action
                button.setOnClickListener(view -> config.getAction().onKeyPressed());
            }
        }
    }
}
