/*
 * Switches between tabs, each a CustomerFrameLayout that owns a fragment. The fragment is created
 * on the tab's first selection, then detached and reattached instead of recreated. clearTabs
 * removes every fragment from the manager.
 */
package com.alrolix.view.activity.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorvalia.common.weight.CustomerFrameLayout;

import java.util.List;

public abstract class BaseTabActivity<T extends CustomerFrameLayout> extends BaseActivity {

    protected T changeTabs(T oldT, T newT, int containerId) {
        // Reselecting the current tab does nothing.
        if (oldT == newT)
            return newT;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (oldT != null) {
            transaction.detach(oldT.getmFragment());
            oldT.setSelected(false);
        }
        if (newT != null) {
            if (newT.getmFragment() == null) {
                // Tagged with the class name; getContent supplies the context.
                Fragment fragment = Fragment.instantiate(getContent(), newT.getmClass().getName(), null);
                newT.setmFragment(fragment);
                transaction.add(containerId, fragment, newT.getmClass().getName());
            } else {
                transaction.attach(newT.getmFragment());
            }
            newT.setSelected(true);
        }
        // Lets a switch go through even after state is saved, though that change may then not be
        // restored.
        transaction.commitAllowingStateLoss();
        return newT;
    }

    protected void clearTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                transaction.remove(fragment);
            }
            // Runs synchronously, so the manager is empty when this returns.
            transaction.commitNow();
        }
    }

    protected abstract Context getContent();
}
