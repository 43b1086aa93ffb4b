/*
 * Wraps FragmentManager transactions in one-call helpers. Each method begins a transaction,
 * applies a single add, remove or replace, and commits it. The add and remove methods use commit,
 * which throws if the host state is already saved, while the replace methods use
 * commitAllowingStateLoss. Commits are scheduled, not run at once, so the change takes effect
 * later on the main thread.
 */
package com.gj.basemodule.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    /**
     * The names most callers use: addFragment adds to the container, loadFragment replaces what
     * the container holds.
     */
    public static void addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int frameId) {
        addFragmentToContainer(fragmentManager, fragment, frameId);
    }

    public static void loadFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerViewId) {
        replaceFragment(fragmentManager, fragment, containerViewId);
    }

    /**
     * Adding does not remove what the container already holds, so calling this twice with one
     * frameId stacks two fragments there.
     */
    public static void addFragmentToContainer(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment,int frameId){
        Log.d("TAG", "addFragmentToActivity: -----指定消息------");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }
    /**
     * No container view is given, so the fragment gets no place in the layout. It can still be
     * found later by its tag through the manager.
     */
    public static void addFragmentWithTag(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, String tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(fragment, tag);
        transaction.commit();
    }
    public static void removeFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }
    // 添加 Fragment 到指定容器，并指定标签
    public static void addFragmentToContainerWithTag(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag lets later lookups by tag find this fragment. Nothing here checks whether the
        // tag is already in use.
        transaction.add(containerViewId, fragment, tag);
        transaction.commit();
    }

    // 替换容器中的 Fragment
    public static void replaceFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        // Unlike the add methods, this commit does not throw after the state is saved. The
        // replacement can then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss(); // 允许状态丢失
    }

    // 替换容器中的 Fragment，并指定标签
    public static void replaceFragmentWithTag(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss(); // 允许状态丢失
    }

}
