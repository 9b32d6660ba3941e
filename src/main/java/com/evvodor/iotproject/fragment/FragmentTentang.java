/*
 * Fragment that only inflates the fragment_tentang layout, with nothing bound or refreshed; the
 * bottom navigation's third item shows it.
 */
package com.evvodor.iotproject.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvodor.iotproject.R;

/**
 * Shows the app's name and what it does.
 */
public class FragmentTentang extends Fragment {

    public static FragmentTentang newInstance(){
        return new FragmentTentang();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // false: the fragment manager adds the returned view to the container itself, so attaching
        // it here too would add it twice.
        return inflater.inflate(R.layout.fragment_tentang, container, false);
    }
}
