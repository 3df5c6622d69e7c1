/*
 * Opens the smart card reader's setting activity once, when the view is first created, and closes
 * this page as soon as that activity returns. A non-null saved state means the activity was
 * already launched, so it is not started again.
 */
package com.wellero.android.trueagent.page.thaicardreader;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.page.base.BaseProtocolFragment;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.setting.SmartCardSettingActivity;

public class ThaiCardSettingFragment extends BaseProtocolFragment{

    private static int REQUEST_SMART_CARD_READER_SETTING_CODE = 547;

    public static ThaiCardSettingFragment newInstance(){
        return new ThaiCardSettingFragment();
    }

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_thaicard2, container, false);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(getContext(), SmartCardSettingActivity.class), REQUEST_SMART_CARD_READER_SETTING_CODE);
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the setting activity just finishes the page; its result code and data
        // are not passed on, and other request codes go to the superclass.
        if (requestCode == REQUEST_SMART_CARD_READER_SETTING_CODE) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
