/*
 * Reports whether a stored token is valid through one lazily created Boolean LiveData;
 * setTokenValid posts, so it may be called off the main thread.
 */
package com.bs.health.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SplashViewModel extends ViewModel {

	private MutableLiveData<Boolean> tokenValid;

	public MutableLiveData<Boolean> getTokenValid() {
		if (tokenValid == null) {
			tokenValid = new MutableLiveData<>();
		}
		return tokenValid;
	}

	public void setTokenValid(Boolean tokenValid) {
		if (this.tokenValid == null) {
			this.tokenValid = new MutableLiveData<>();
		}
		this.tokenValid.postValue(tokenValid);
	}
}
