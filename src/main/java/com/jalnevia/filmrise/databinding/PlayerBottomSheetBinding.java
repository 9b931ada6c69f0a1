package com.jalnevia.filmrise.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.R;

/**
 * The binding of player_bottom_sheet (written by hand, no data-binding processor runs): the
 * sheet and its strip. The layout binds no variables.
 */
public class PlayerBottomSheetBinding extends ViewDataBinding {

    public final View bottomSheetLayout;
    public final RecyclerView bottomSheetRv;

    public PlayerBottomSheetBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        bottomSheetLayout = root;
        bottomSheetRv = root.findViewById(R.id.bottom_sheet_rv);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
