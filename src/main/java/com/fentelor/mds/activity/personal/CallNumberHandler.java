/*
 * Turns status codes from the phone-number change flow into UI on ChangeCallNumberActivity. It
 * shows toasts for network and verification-code outcomes, the loading dialog (9997 show, 9998
 * hide), the resend countdown (10) and the final save (0). The handler reads and writes the
 * activity's fields and views directly (codeRequested, password, companyName, email, position,
 * countdownSeconds, sendCodeButton), so those must exist before messages arrive. Messages run on
 * the thread whose Looper the handler was created on, which lets background work such as
 * CallNumberTimerTask post here instead of touching views itself.
 */
package com.fentelor.mds.activity.personal;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.util.DatabaseOperator;
import com.fentelor.mds.view.LoadingDialog;

import java.util.List;
import java.util.Map;

class CallNumberHandler extends Handler {
    /**
     * Back-reference to the screen; every case reads or changes its fields or views through it.
     */
    final ChangeCallNumberActivity activity;

    CallNumberHandler(ChangeCallNumberActivity callNumberActivity) {
        activity = callNumberActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Save step, skipped entirely while activity.codeRequested is true. All rows of
            // user_info_table are read, and the loop leaves the last row's values in userName and
            // the activity fields, so with several rows the last one is the row that gets updated.
            case 0:
                try {
                    if (!activity.codeRequested) {
                        DatabaseOperator databaseOperator = DatabaseOperator
                                .getInstance(activity.context);
                        List<Map<String, Object>> userInfo = databaseOperator
                                .queryTable("user_info_table");
                        String userName = null;
                        for (int i = 0; i < userInfo.size(); i++) {
                            userName = userInfo.get(i).get("userName") == null ? ""
                                    : userInfo.get(i).get("userName").toString();
                            activity.password = userInfo.get(i).get("password") == null ? ""
                                    : userInfo.get(i).get("password").toString();
                            activity.companyName = userInfo.get(i).get("companyName") == null ? ""
                                    : userInfo.get(i).get("companyName").toString();
                            activity.email = userInfo.get(i).get("email") == null ? ""
                                    : userInfo.get(i).get("email").toString();
                            activity.position = userInfo.get(i).get("position") == null ? ""
                                    : userInfo.get(i).get("position").toString();
                        }
                        // The phone number is read from the input field; the other columns are
                        // written back unchanged from the stored row, since update gets all five.
                        String tel = activity.phoneInput.getText().toString();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("password", activity.password);
                        contentValues.put("tel", tel);
                        contentValues.put("companyName", activity.companyName);
                        contentValues.put("email", activity.email);
                        contentValues.put("position", activity.position);
                        // Updates only rows whose userName equals the name taken from that last
                        // row, then returns to the personal screen through openPersonalActivity.
                        databaseOperator.update("user_info_table", contentValues,
                                "userName=?", new String[]{userName});
                        activity.openPersonalActivity();
                    }
                } catch (Exception e) {
                }
                break;
            // Codes 1, 6, 9, 12 and 13 re-enable the send button through resetSendButton before
            // their toast, so a code can be requested again; 2 and 3 show the same messages as 12
            // and 13 without that reset, and 4 and 5 only toast.
            case 1:
                activity.resetSendButton();
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.network_error1,
                                Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.network_error,
                                Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.toast_no_code,
                                Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.toast_nothing,
                                Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.toast_err_code,
                                Toast.LENGTH_SHORT).show();
                break;
            case 6:
                activity.resetSendButton();
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.toast_network_unavailable,
                                Toast.LENGTH_SHORT).show();
                break;
            case 9:
                activity.resetSendButton();
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.tip_verify_code,
                                Toast.LENGTH_SHORT).show();
                break;
            case 9997:
                LoadingDialog.showDialog(activity, "", false, false, null);
                break;
            case 9998:
                LoadingDialog.dismissDialog();
                break;
            // Countdown tick posted by CallNumberTimerTask. With countdownSeconds at 60 the button
            // reads "60s", then "59s", down to "1s"; on the tick where it is 0 the button is
            // reset. The decrement runs on every tick, so after the reset the value goes to -1, -2
            // and so on, and each further tick resets the button again.
            case 10:
                if (activity.countdownSeconds > 0) {
                    activity.sendCodeButton.setText(new StringBuilder(String
                            .valueOf(activity.countdownSeconds)).append("s").toString());
                } else {
                    activity.resetSendButton();
                }
                activity.countdownSeconds--;
                break;
            case 11:
                // The button is reset before the activity's confirm dialog opens, so it is usable
                // again once that dialog closes.
                activity.resetSendButton();
                activity.showConfirmDialog();
                break;
            case 12:
                activity.resetSendButton();
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.network_error,
                                Toast.LENGTH_SHORT).show();
                break;
            case 13:
                activity.resetSendButton();
                Toast
                        .makeText(
                                activity.getApplicationContext(),
                                R.string.toast_no_code,
                                Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
