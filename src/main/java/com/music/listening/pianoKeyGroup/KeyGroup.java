/*
 * Holds the list of keys for one row of the key-group list, stored as the same list reference that
 * is passed in, not a copy.
 */
package com.music.listening.pianoKeyGroup;

import java.util.List;

// 键组（一个Item：每一行）
public class KeyGroup {
    // 该行的各个按键
    private List<SingleKey> keyGroup12;
    public KeyGroup(List<SingleKey> keyGroup) {
        this.keyGroup12 = keyGroup;
    }
    public List<SingleKey> getKeyGroup12() {
        return keyGroup12;
    }
    public void setKeyGroup12(List<SingleKey> keyGroup) {
        this.keyGroup12 = keyGroup;
    }
}
