// Stand-in for the NewbieGuide library's GuidePage: one page of a guide, its highlighted views and
// its own layout (whose click ids move to the next page).
package com.app.hubert.guide.model;

import android.view.View;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    static class Item {
        final View view;
        final HighlightOptions options;

        Item(View view, HighlightOptions options) {
            this.view = view;
            this.options = options;
        }
    }

    final List<Item> highlights = new ArrayList<>();
    boolean everywhereCancelable = true;
    int layoutRes;
    int[] clickIds = {};

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape) {
        return addHighLightWithOptions(view, shape, null);
    }

    public GuidePage addHighLightWithOptions(View view, HighLight.Shape shape, HighlightOptions options) {
        highlights.add(new Item(view, options));
        return this;
    }

    /** true: a tap anywhere moves to the next page. */
    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(@LayoutRes int layoutRes, int... clickIds) {
        this.layoutRes = layoutRes;
        this.clickIds = clickIds;
        return this;
    }
}
