/*
 * A fragment page that shows the help_screen_2 layout; newInstance ignores its context and returns
 * a new instance.
 */
package com.it.hitchupnew.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.it.hitchupnew.R;

public class HelpScreenTwo extends android.support.v4.app.Fragment{

    public static android.support.v4.app.Fragment newInstance(Context context){
        return new HelpScreenTwo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with no parent, so the container's layout params are not applied.
        return inflater.inflate(R.layout.help_screen_2, null);
    }

}
