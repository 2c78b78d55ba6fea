/*
 * Describes one key's visibility, enabled state, text, text color, width, background and click
 * action, as read by the key-group view holder for the button at the same index. All values can be
 * changed through setters; visual changes show at the next bind, while the action is looked up
 * only when the key is clicked.
 */
package com.music.listening.pianoKeyGroup;

import android.graphics.drawable.Drawable;

// 单个按键（可渲染、可设置的按键属性）
public class SingleKey {
    // 接口：定义单个按键的行为
    public interface KeyAction {
        /**
         * Called on each click of the button bound to this key.
         */
        void onKeyPressed();
    }
    /**
     * The values match View.VISIBLE, View.INVISIBLE and View.GONE; binding turns anything else
     * into GONE.
     */
    private int visible         ; // 0可见，4不可见&占位，8不可见&不占位
    /**
     * Boxed so that null can mean "enabled, as the layout has it".
     */
    private Boolean keyEnable   ; // 可用
    private String keyText      ; // 文本
    private int textColor       ; // 文本颜色
    /**
     * Pixels, written straight into the button's layout width; 0 keeps the width from the layout.
     */
    private int keyWidth        ; // 按键宽度
    /**
     * Null keeps the layout's background.
     */
    private Drawable bgDrawable ; // 背景Drawable
    /**
     * Must be set before the key is clicked, since the click handler calls it without a null
     * check.
     */
    private KeyAction action    ; // 点击事件
    public SingleKey(int visible, Boolean keyEnable, String keyText, int textColor, int keyWidth, Drawable bgDrawable, KeyAction action) {
        this.visible = visible;
        this.keyEnable = keyEnable;
        this.keyText = keyText;
        this.textColor = textColor;
        this.keyWidth = keyWidth;
        this.bgDrawable = bgDrawable;
        this.action = action;
    }
    public int getVisible() {
        return visible;
    }
    public void setVisible(int visible) {
        this.visible = visible;
    }
    public Boolean getKeyEnable() {
        return keyEnable;
    }
    public void setKeyEnable(Boolean keyEnable) {
        this.keyEnable = keyEnable;
    }
    public String getKeyText() {
        return keyText;
    }
    public void setKeyText(String keyText) {
        this.keyText = keyText;
    }
    public int getTextColor() {
        return textColor;
    }
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
    public int getKeyWidth() {
        return keyWidth;
    }
    public void setKeyWidth(int keyWidth) {
        this.keyWidth = keyWidth;
    }
    public Drawable getBgDrawable() {
        return bgDrawable;
    }
    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
    }
    public KeyAction getAction() {
        return action;
    }
    public void setAction(KeyAction action) {
        this.action = action;
    }
}
