package com.jalnevia.filmrise.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevia.filmrise.R;

/**
 * The binding of player_bottom_sheet (written by hand, no data-binding processor runs): the
 * sheet and its strip. The layout binds no variables.
 */
public class PlayerBottomSheetBinding extends HandWrittenBinding {

    public final View bottomSheetLayout;
    public final RecyclerView bottomSheetRv;

    public PlayerBottomSheetBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        bottomSheetLayout = root;
        bottomSheetRv = root.findViewById(R.id.bottom_sheet_rv);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void applyBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
