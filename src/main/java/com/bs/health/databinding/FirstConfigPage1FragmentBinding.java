/*
 * Holds typed references to the views of the first_config_page1_fragment layout, together with the
 * FirstConfigViewModel variable for that page. The views are two radio buttons, an age WheelPicker
 * and five text views. The static inflate and bind methods create or attach an instance for that
 * layout through ViewDataBinding, and a subclass supplies setFirstConfig.
 */
package com.bs.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.R;
import com.bs.health.viewModel.FirstConfigViewModel;

public abstract class FirstConfigPage1FragmentBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton FirstConfigPage1RadioButtonFemale;

  @NonNull
  public final RadioButton FirstConfigPage1RadioButtonMale;

  @NonNull
  public final WheelPicker FirstConfigPage1WheelViewAge;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textViewFemale;

  /**
   * Read by getFirstConfig; only subclasses write it, through setFirstConfig.
   */
  @Bindable
  protected FirstConfigViewModel mFirstConfig;

  /**
   * The first three arguments go straight to ViewDataBinding; each view arrives already found and
   * is stored as given.
   */
  protected FirstConfigPage1FragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton FirstConfigPage1RadioButtonFemale,
      RadioButton FirstConfigPage1RadioButtonMale, WheelPicker FirstConfigPage1WheelViewAge,
      TextView textView, TextView textView4, TextView textView5, TextView textView6,
      TextView textViewFemale) {
    super(_bindingComponent, _root, _localFieldCount);
    this.FirstConfigPage1RadioButtonFemale = FirstConfigPage1RadioButtonFemale;
    this.FirstConfigPage1RadioButtonMale = FirstConfigPage1RadioButtonMale;
    this.FirstConfigPage1WheelViewAge = FirstConfigPage1WheelViewAge;
    this.textView = textView;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textViewFemale = textViewFemale;
  }

  /**
   * Implemented by the subclass; getFirstConfig returns whatever it last stored.
   */
  public abstract void setFirstConfig(@Nullable FirstConfigViewModel firstConfig);

  @Nullable
  public FirstConfigViewModel getFirstConfig() {
    return mFirstConfig;
  }

  @NonNull
  public static FirstConfigPage1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is true the inflated view is added to
    // root; when false, root supplies only layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstConfigPage1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FirstConfigPage1FragmentBinding>inflateInternal(inflater, R.layout.first_config_page1_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static FirstConfigPage1FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstConfigPage1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FirstConfigPage1FragmentBinding>inflateInternal(inflater, R.layout.first_config_page1_fragment, null, false, component);
  }

  public static FirstConfigPage1FragmentBinding bind(@NonNull View view) {
    // Attaches to a view of this layout that is already inflated, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FirstConfigPage1FragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FirstConfigPage1FragmentBinding)bind(component, view, R.layout.first_config_page1_fragment);
  }
}
