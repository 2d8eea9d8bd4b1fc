/*
 * Gives view models a lazily created response holder for Bundles; setResponse posts through
 * LiveData, so it can be called from any thread and observers receive the Bundle on the main
 * thread.
 */
package com.bs.health.viewModel;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class BaseNetworkViewModel extends AndroidViewModel {

	public BaseNetworkViewModel(Application application) {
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
