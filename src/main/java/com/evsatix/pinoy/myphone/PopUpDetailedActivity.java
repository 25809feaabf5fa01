/*
 * Declares an activity that adds no members of its own to BaseActivity.
 */
package com.evsatix.pinoy.myphone;

import com.evsatix.pinoy.base.BaseActivity;

public class PopUpDetailedActivity extends BaseActivity {
}
