/*
 * Exposes a user's intimacy score, rank and count as lazily created String LiveData, alongside the
 * inherited response holder. There are no setters, so callers change values through the returned
 * holders with setValue or postValue, and each getter returns the same holder on every call.
 */
package com.bs.health.viewModel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

public class IntimacyViewModel extends BaseNetworkViewModel {

    private MutableLiveData<String> intimacyScore;

    private MutableLiveData<String> intimacyRank;

    private MutableLiveData<String> intimacyCount;

    public IntimacyViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<String> getIntimacyScore() {
        if (intimacyScore == null) {
            intimacyScore = new MutableLiveData<>();
        }
        return intimacyScore;
    }

    public MutableLiveData<String> getIntimacyRank() {
        if (intimacyRank == null) {
            intimacyRank = new MutableLiveData<>();
        }
        return intimacyRank;
    }

    public MutableLiveData<String> getIntimacyCount() {
        if (intimacyCount == null) {
            intimacyCount = new MutableLiveData<>();
        }
        return intimacyCount;
    }
}
