package com.jalnevia.filmrise.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * What the hand-written bindings share, since no data-binding processor runs to generate them: a
 * pending flag set on each change and cleared when the layout's expressions are applied. With
 * databinding-runtime 9.0.0, executePendingBindings() does nothing while hasPendingBindings() is
 * false, so every setter marks the binding pending through rebind().
 */
abstract class HandWrittenBinding extends ViewDataBinding {
    boolean dirty;

    HandWrittenBinding(DataBindingComponent component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
        setRootTag(root);
        // not invalidateAll(): an override may use views the subclass has not found yet
        rebind();
    }

    /**
     * Applies the layout's expressions.
     */
    protected abstract void applyBindings();

    final void rebind() {
        dirty = true;
        requestRebind();
    }

    @Override
    protected final void executeBindings() {
        dirty = false;
        applyBindings();
    }

    @Override
    public void invalidateAll() {
        rebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
