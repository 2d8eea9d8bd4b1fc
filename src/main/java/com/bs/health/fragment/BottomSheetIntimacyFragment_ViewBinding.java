/*
 * Binds BottomSheetIntimacyFragment's views for ButterKnife. The constructor finds each view by id
 * under the given root and stores it in the matching target field, and unbind sets those fields
 * back to null. The 22 fields are the avatar, the intimacy and rank texts, the tips icon, and for
 * each of breakfast, lunch, dinner, sport, share and weight a gift image, a "get" image and a
 * "get" text. The constructor must run before the fragment reads these fields, and unbind can
 * succeed only once.
 */
package com.bs.health.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bs.health.R;

public class BottomSheetIntimacyFragment_ViewBinding implements Unbinder {
  private BottomSheetIntimacyFragment target;

  /**
   * The fields are assigned directly, so none of them may be private in
   * BottomSheetIntimacyFragment, and source must be a root view that contains every listed id.
   */
  public BottomSheetIntimacyFragment_ViewBinding(BottomSheetIntimacyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType casts the found view to the given class and throws
    // IllegalStateException when the id is missing, using the quoted field description in its
    // message.
    target.imageViewAvatar = Utils.findRequiredViewAsType(source, R.id.imageViewAvatar, "field 'imageViewAvatar'", ImageView.class);
    target.textViewIntimacy = Utils.findRequiredViewAsType(source, R.id.textViewIntimacy, "field 'textViewIntimacy'", TextView.class);
    target.textViewRank = Utils.findRequiredViewAsType(source, R.id.textViewRank, "field 'textViewRank'", TextView.class);
    target.imageViewTips = Utils.findRequiredViewAsType(source, R.id.imageViewTips, "field 'imageViewTips'", ImageView.class);
    // The remaining views come in threes per reward group (gift image, get image, get text), in
    // the order breakfast, lunch, dinner, sport, share, weight.
    target.imageViewGiftBreakfast = Utils.findRequiredViewAsType(source, R.id.imageViewGiftBreakfast, "field 'imageViewGiftBreakfast'", ImageView.class);
    target.imageViewGetBreakfast = Utils.findRequiredViewAsType(source, R.id.imageViewGetBreakfast, "field 'imageViewGetBreakfast'", ImageView.class);
    target.textViewGetBreakfast = Utils.findRequiredViewAsType(source, R.id.textViewGetBreakfast, "field 'textViewGetBreakfast'", TextView.class);
    target.imageViewGiftLunch = Utils.findRequiredViewAsType(source, R.id.imageViewGiftLunch, "field 'imageViewGiftLunch'", ImageView.class);
    target.imageViewGetLunch = Utils.findRequiredViewAsType(source, R.id.imageViewGetLunch, "field 'imageViewGetLunch'", ImageView.class);
    target.textViewGetLunch = Utils.findRequiredViewAsType(source, R.id.textViewGetLunch, "field 'textViewGetLunch'", TextView.class);
    target.imageViewGiftDinner = Utils.findRequiredViewAsType(source, R.id.imageViewGiftDinner, "field 'imageViewGiftDinner'", ImageView.class);
    target.imageViewGetDinner = Utils.findRequiredViewAsType(source, R.id.imageViewGetDinner, "field 'imageViewGetDinner'", ImageView.class);
    target.textViewGetDinner = Utils.findRequiredViewAsType(source, R.id.textViewGetDinner, "field 'textViewGetDinner'", TextView.class);
    target.imageViewGiftSport = Utils.findRequiredViewAsType(source, R.id.imageViewGiftSport, "field 'imageViewGiftSport'", ImageView.class);
    target.imageViewGetSport = Utils.findRequiredViewAsType(source, R.id.imageViewGetSport, "field 'imageViewGetSport'", ImageView.class);
    target.textViewGetSport = Utils.findRequiredViewAsType(source, R.id.textViewGetSport, "field 'textViewGetSport'", TextView.class);
    target.imageViewGiftShare = Utils.findRequiredViewAsType(source, R.id.imageViewGiftShare, "field 'imageViewGiftShare'", ImageView.class);
    target.imageViewGetShare = Utils.findRequiredViewAsType(source, R.id.imageViewGetShare, "field 'imageViewGetShare'", ImageView.class);
    target.textViewGetShare = Utils.findRequiredViewAsType(source, R.id.textViewGetShare, "field 'textViewGetShare'", TextView.class);
    target.imageViewGiftWeight = Utils.findRequiredViewAsType(source, R.id.imageViewGiftWeight, "field 'imageViewGiftWeight'", ImageView.class);
    target.imageViewGetWeight = Utils.findRequiredViewAsType(source, R.id.imageViewGetWeight, "field 'imageViewGetWeight'", ImageView.class);
    target.textViewGetWeight = Utils.findRequiredViewAsType(source, R.id.textViewGetWeight, "field 'textViewGetWeight'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field cleared before the views are nulled, so a
    // second call finds null and throws instead of running again.
    BottomSheetIntimacyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the references lets the views be garbage-collected while the fragment object itself
    // may live on.
    target.imageViewAvatar = null;
    target.textViewIntimacy = null;
    target.textViewRank = null;
    target.imageViewTips = null;
    target.imageViewGiftBreakfast = null;
    target.imageViewGetBreakfast = null;
    target.textViewGetBreakfast = null;
    target.imageViewGiftLunch = null;
    target.imageViewGetLunch = null;
    target.textViewGetLunch = null;
    target.imageViewGiftDinner = null;
    target.imageViewGetDinner = null;
    target.textViewGetDinner = null;
    target.imageViewGiftSport = null;
    target.imageViewGetSport = null;
    target.textViewGetSport = null;
    target.imageViewGiftShare = null;
    target.imageViewGetShare = null;
    target.textViewGetShare = null;
    target.imageViewGiftWeight = null;
    target.imageViewGetWeight = null;
    target.textViewGetWeight = null;
  }
}
