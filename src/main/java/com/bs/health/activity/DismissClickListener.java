/*
 * Click listener that closes the bottom sheet dialog it was built with when its view is tapped.
 */
package com.bs.health.activity;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

class DismissClickListener implements View.OnClickListener{
    final MainActivity activity;
    final BottomSheetDialog bottomSheetDialog;
    DismissClickListener(MainActivity activity, BottomSheetDialog bottomSheetDialog){
        this.activity = activity;
        this.bottomSheetDialog = bottomSheetDialog;
    }
    @Override
    public void onClick(View view){
        bottomSheetDialog.dismiss();
    }
}
