/*
 * Page selection listener for PersonCenterActivity that maps positions 0 to 4 onto screens.
 * Position 0 opens RegisterActivity, 1 EmergencyRecordActivity, 2 EmergencyContactActivity, 3
 * AboutActivity and 4 DeviceActivity. Any other position is ignored.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;

import com.zalsavik.smring.ui.custom.OnPageSelectedListener;

/**
 * 选择Item事件的Listener
 */

class PersonCenterItemListener implements OnPageSelectedListener {

    final PersonCenterActivity activity;

    PersonCenterItemListener(final PersonCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0: {
                Intent intent = new Intent();
                intent.setClass(activity, RegisterActivity.class);
                // The "from" extra marks this activity as the caller. CLEAR_TOP finishes
                // activities above an existing RegisterActivity in the task instead of stacking
                // another one.
                intent.putExtra("from", "PersonCenterActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
            break;
            case 1: {
                Intent intent = new Intent(activity.context, EmergencyRecordActivity.class);
                // SINGLE_TOP reuses the target if it is already on top, so a repeated tap does not
                // stack copies. setFlags replaces any earlier flags rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            break;
            case 2: {
                Intent intent = new Intent(activity.context, EmergencyContactActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            break;
            case 3: {
                Intent intent = new Intent(activity.context, AboutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            break;
            case 4: {
                Intent intent = new Intent(activity.context, DeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
            }
            break;
            default:
                break;
        }
    }
}
