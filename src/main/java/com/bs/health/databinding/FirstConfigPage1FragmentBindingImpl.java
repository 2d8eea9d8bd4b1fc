/*
 * Binds the first configuration page: it finds the layout's views once, keeps them in its
 * superclass fields, and tracks rebinding with a bit mask. mapBindings fills an array with the
 * root ConstraintLayout in slot 0 and the views in the slots given by sViewsWithIds. The private
 * constructor then passes each slot to the matching superclass parameter. The view model is only
 * stored, and executeBindings clears the mask without writing to any view.
 */
package com.bs.health.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bs.health.BR;
import com.bs.health.R;
import com.bs.health.viewModel.FirstConfigViewModel;

public class FirstConfigPage1FragmentBindingImpl extends FirstConfigPage1FragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; for example,
        // R.id.FirstConfig_Page1_WheelView_Age goes to slot 8, which the constructor passes as the
        // WheelPicker.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView, 1);
        sViewsWithIds.put(R.id.textView4, 2);
        sViewsWithIds.put(R.id.FirstConfig_Page1_RadioButton_Male, 3);
        sViewsWithIds.put(R.id.FirstConfig_Page1_RadioButton_Female, 4);
        sViewsWithIds.put(R.id.textView5, 5);
        sViewsWithIds.put(R.id.textViewFemale, 6);
        sViewsWithIds.put(R.id.textView6, 7);
        sViewsWithIds.put(R.id.FirstConfig_Page1_WheelView_Age, 8);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    public FirstConfigPage1FragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: the root plus the eight mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FirstConfigPage1FragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count handed up. Slots follow sViewsWithIds, not parameter order,
        // so bindings[4], the Female button, is the first view argument.
        super(bindingComponent, root, 1
            , (RadioButton) bindings[4]
            , (RadioButton) bindings[3]
            , (WheelPicker) bindings[8]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with bit 0x2 alone, then asks for a rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.firstConfig == variableId) {
            // Only the firstConfig variable id is accepted; any other id returns false and changes
            // nothing.
            setFirstConfig((FirstConfigViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstConfig(@Nullable FirstConfigViewModel FirstConfig) {
        // Stores the reference only; it sets no dirty bit and requests no rebind.
        this.mFirstConfig = FirstConfig;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFirstConfig((FirstConfigViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstConfig(FirstConfigViewModel FirstConfig, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        // Bit 0x1 marks that the view model reported a change to all its
                        // properties; other field ids are ignored.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, so a change flagged after this point is
            // kept for the next pass; dirtyFlags is not used to update any view.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
