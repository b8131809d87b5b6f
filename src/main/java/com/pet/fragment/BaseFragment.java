/*
 * Abstract base fragment: subclasses build their view and init hooks, initTitles runs whenever a
 * hidden fragment is shown again, and saved state gets the activity's class loader so app-defined
 * objects in the bundle can be restored.
 */
package com.pet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    public abstract View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState);
    protected abstract void initViews(View view);   
    protected abstract void initListeners();
    protected abstract void initValues();
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the change to visible refreshes titles; the default initTitles does nothing.
        if(!hidden) {
            initTitles();
        }
        super.onHiddenChanged(hidden);
    }
    protected void initTitles() {
        
    };
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.setClassLoader(getActivity().getClassLoader());
        super.onSaveInstanceState(outState);
    }
}
