/*
 * Maps data binding requests to binding classes for the two first-config fragment layouts. A
 * static table turns each layout resource id into a small internal constant, and the view's root
 * tag is then checked against the expected "layout/..._0" string before the matching binding is
 * built. Reverse lookups turn a tag back into a layout id and a bindable id into its name, and the
 * base adapters mapper is chained in as a dependency.
 */
package com.bs.health;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bs.health.databinding.FirstConfigPage1FragmentBindingImpl;
import com.bs.health.databinding.FirstConfigPage2FragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_FIRSTCONFIGPAGE1FRAGMENT = 1;

  private static final int LAYOUT_FIRSTCONFIGPAGE2FRAGMENT = 2;

  /**
   * Keys are layout resource ids; values are the local constants tested in the switch statements
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.first_config_page1_fragment, LAYOUT_FIRSTCONFIGPAGE1FRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.first_config_page2_fragment, LAYOUT_FIRSTCONFIGPAGE2FRAGMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray returns 0 for an unknown id, so layouts missing from the table fall through
    // to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FIRSTCONFIGPAGE1FRAGMENT: {
          if ("layout/first_config_page1_fragment_0".equals(tag)) {
            return new FirstConfigPage1FragmentBindingImpl(component, view);
          }
          // A known layout whose tag string differs is rejected rather than bound.
          throw new IllegalArgumentException("The tag for first_config_page1_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FIRSTCONFIGPAGE2FRAGMENT: {
          if ("layout/first_config_page2_fragment_0".equals(tag)) {
            return new FirstConfigPage2FragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for first_config_page2_fragment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here is bound from several root views, so a known layout still reaches null
      // after the tag check.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag gives 0, the same value a null tag gets.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 and 1, which match the BR constants.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "firstConfig");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/first_config_page1_fragment_0", com.bs.health.R.layout.first_config_page1_fragment);
      sKeys.put("layout/first_config_page2_fragment_0", com.bs.health.R.layout.first_config_page2_fragment);
    }
  }
}
