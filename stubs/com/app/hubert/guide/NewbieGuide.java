// Stand-in for the NewbieGuide library: shows a guide's pages over the activity once per label
// (remembered in the "NewbieGuide" SharedPreferences).
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.model.GuideLayout;
import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {
    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }

    public static class Builder {
        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /** Shows the guide unless a guide with this label was shown before. */
        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
            if (!prefs.getBoolean(label, false)) {
                prefs.edit().putBoolean(label, true).apply();
                new GuideLayout(activity, pages);
            }
        }
    }
}
