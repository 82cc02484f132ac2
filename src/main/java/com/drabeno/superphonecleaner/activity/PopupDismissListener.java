/*
 * Click listener that dismisses the popupWindow field; the field must be set before the first
 * click arrives.
 */
package com.drabeno.superphonecleaner.activity;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {

    PopupWindow popupWindow;

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
    }
}
