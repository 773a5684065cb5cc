/*
 * Shows a help page as a fragment that only inflates help_screen_3. newInstance stores the given
 * context, flag and device list in static fields rather than in fragment arguments. Every
 * HelpScreenThree therefore shares the values from the latest newInstance call.
 */
package com.it.hitchupnew.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.it.hitchupnew.DTO.CheckDeviceDTO;
import com.it.hitchupnew.R;

import java.util.ArrayList;
import java.util.List;

public class HelpScreenThree extends android.support.v4.app.Fragment{

    static Context mContext;
    static boolean result = false;
    public static List<CheckDeviceDTO> deviceDTOs = new ArrayList<CheckDeviceDTO>();
    AppSession appSession;
    Button btnStart;

    public static android.support.v4.app.Fragment newInstance(Context context, boolean myresult, List<CheckDeviceDTO> deviceList){
        HelpScreenThree f = new HelpScreenThree();
        mContext = context;
        result = myresult;
        deviceDTOs = deviceList;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null root, the inflated view is returned unattached, and its root layout
        // parameters are not resolved against container.
        return inflater.inflate(R.layout.help_screen_3, null);
    }

}
