/*
 * Base for dialog fragments that show either as a real Dialog or as an embedded view, chosen by a
 * type stored in the arguments. Subclasses supply createDialog and createView. onCreate reads the
 * type, and onCreateDialog or onCreateView then routes to the matching subclass hook, or to the
 * default behaviour for the other type. bindClickListeners wires a confirm view and a cancel view
 * to the callback and dismisses after either click.
 */
package com.zenlemex.chatapp.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenlemex.chatapp.callback.DialogFragmentCallback;

public abstract class BaseDialogFragment extends DialogFragment {
    public static final int TYPE_DIALOG = 0;
    public static final int TYPE_VIEW = 1;

    /**
     * Builds the fragment through its public no-argument constructor and returns null if
     * reflection fails. The type goes into the arguments bundle, while the listener is set only on
     * the field.
     */
    public static <T extends BaseDialogFragment> T createFragment(Class<T> clazz, int type, DialogFragmentCallback listener) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
            fragment.listener = listener;
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            fragment.setArguments(bundle);
        } catch (java.lang.InstantiationException ignored) {
        } catch (IllegalAccessException ignored) {
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle that createFragment sets.
        type = getArguments().getInt("type");
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (type == TYPE_DIALOG) {
            return createDialog(savedInstanceState);
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (type == TYPE_VIEW) {
            return createView(inflater, container, savedInstanceState);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    protected abstract Dialog createDialog(@Nullable Bundle savedInstanceState);

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    /**
     * Both views must be non-null; each click notifies the listener, if one is set, before
     * dismissing.
     */
    protected void bindClickListeners(View ok, View cancel) {
        ok.setOnClickListener(this::onConfirmClicked);
        cancel.setOnClickListener(this::onCancelClicked);
    }

    private void onConfirmClicked(View v) {
        // Confirm reports onDialogShown, where the listeners take the pick, and cancel reports
        // onDialogDismissed.
        if (listener != null) listener.onDialogShown(BaseDialogFragment.this);
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (listener != null) listener.onDialogDismissed(BaseDialogFragment.this);
        dismiss();
    }

    protected DialogFragmentCallback listener;
    /**
     * Stays TYPE_DIALOG until onCreate reads the stored value.
     */
    protected int type = TYPE_DIALOG;
}
