/*
 * Callback that receives the bottom bar's RadioGroup and the id of the newly checked button.
 */
package com.obmeren.shanxidianli.options.menu;

import android.widget.RadioGroup;

/**
 * Told when another tab of the bottom bar is checked.
 */
public interface TabBottomCheckedChangeListener {
    void onTabBottomCheckedChanged(RadioGroup radioGroup, int checkedId);
}
