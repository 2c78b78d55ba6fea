/*
 * Holds an entry title that is fixed at construction, and a favorite flag that setFavorite can
 * toggle.
 */
package com.music.listening.musicList;

// 旧版文件列表的条目；进度、下载状态和类型尚未显示
public class musicListBean {
    private final String title;
    private boolean isFavorite;

    public musicListBean(String title, int progress, boolean isFavorite, boolean isDownloaded, int type) {
        this.title = title;
        this.isFavorite = isFavorite;
    }

    public String getTitle() { return title; }

    public boolean isFavorite() { return isFavorite; }

    public void setFavorite(boolean favorite) { isFavorite = favorite; }
}
