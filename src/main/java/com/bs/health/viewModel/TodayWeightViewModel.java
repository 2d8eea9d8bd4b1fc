/*
 * Carries no state; its no-argument constructor suits the default ViewModel factory.
 */
package com.bs.health.viewModel;

import androidx.lifecycle.ViewModel;

public class TodayWeightViewModel extends ViewModel {


	public TodayWeightViewModel() {
	}

}
