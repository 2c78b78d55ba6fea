/*
 * Holds one shared integer, starting at 0, as LiveData; updateValue pushes each new value to
 * active observers through setValue.
 */
package com.music.listening.utils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SharedViewModel extends ViewModel {
    private final MutableLiveData<Integer> practiceCode = new MutableLiveData<>(0);

    public MutableLiveData<Integer> getPracticeCode() {
        return practiceCode;
    }

    public void updateValue(Integer newValue) {
        practiceCode.setValue(newValue);
    }
}
