/*
 * Holds typed references to the views of the first_config_page2_fragment layout, together with the
 * FirstConfigViewModel variable for that page. The views are two RuleView controls, named for
 * height and weight, and five text views. The static inflate and bind methods create or attach an
 * instance for that layout through ViewDataBinding, and a subclass supplies setFirstConfig.
 */
package com.bs.health.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bs.health.R;
import com.bs.health.viewModel.FirstConfigViewModel;
import com.zjun.widget.RuleView;

public abstract class FirstConfigPage2FragmentBinding extends ViewDataBinding {
  @NonNull
  public final RuleView ruleViewHeight;

  @NonNull
  public final RuleView ruleViewWeight;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textViewHeight;

  @NonNull
  public final TextView textViewWeight;

  /**
   * Returned by getFirstConfig; it is set only through setFirstConfig in a subclass.
   */
  @Bindable
  protected FirstConfigViewModel mFirstConfig;

  /**
   * The three leading arguments go straight to ViewDataBinding; each view is stored as given.
   */
  protected FirstConfigPage2FragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RuleView ruleViewHeight, RuleView ruleViewWeight, TextView textView,
      TextView textView2, TextView textView3, TextView textViewHeight, TextView textViewWeight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ruleViewHeight = ruleViewHeight;
    this.ruleViewWeight = ruleViewWeight;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textViewHeight = textViewHeight;
    this.textViewWeight = textViewWeight;
  }

  /**
   * Abstract; getFirstConfig returns what the subclass last stored.
   */
  public abstract void setFirstConfig(@Nullable FirstConfigViewModel firstConfig);

  @Nullable
  public FirstConfigViewModel getFirstConfig() {
    return mFirstConfig;
  }

  @NonNull
  public static FirstConfigPage2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. When attachToRoot is true the new view is added to root;
    // when false, root supplies only layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstConfigPage2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FirstConfigPage2FragmentBinding>inflateInternal(inflater, R.layout.first_config_page2_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static FirstConfigPage2FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching; the caller adds the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstConfigPage2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FirstConfigPage2FragmentBinding>inflateInternal(inflater, R.layout.first_config_page2_fragment, null, false, component);
  }

  public static FirstConfigPage2FragmentBinding bind(@NonNull View view) {
    // Binds a view of this layout that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FirstConfigPage2FragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FirstConfigPage2FragmentBinding)bind(component, view, R.layout.first_config_page2_fragment);
  }
}
