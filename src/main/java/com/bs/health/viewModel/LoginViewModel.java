/*
 * Keeps its own lazily created response holder, separate from BaseNetworkViewModel's; setResponse
 * creates it if needed and posts the Bundle, so observers from getResponse receive it on the main
 * thread.
 */
package com.bs.health.viewModel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class LoginViewModel extends AndroidViewModel {
    public LoginViewModel(Application application) {
        super(application);
    }

    private MutableLiveData<Bundle> response;

    public MutableLiveData<Bundle> getResponse() {
        if (response == null) {
            response = new MutableLiveData<>();
        }
        return this.response;
    }

    public void setResponse(Bundle response) {
        if (this.response == null) {
            this.response = new MutableLiveData<>();
        }
        this.response.postValue(response);
    }
}
