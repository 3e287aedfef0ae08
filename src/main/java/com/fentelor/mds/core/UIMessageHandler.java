/*
 * Turns Handler messages carrying UIShowData into screens, dialogs and calls back into the
 * analysis service. handleMessage picks an action by msg.what and, for what 0, by the data's type.
 * It may start an activity with the data as an Intent extra, build one of several dialog kinds,
 * close the list screen, or forward the data to a callback the service exposes. The constructor's
 * context is cast to AnalyseService throughout, so it must be that service. The dialog field holds
 * the last dialog shown, which later messages and the listener classes dismiss.
 */
package com.fentelor.mds.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.R;
import com.fentelor.mds.activity.MeasuredActivity;
import com.fentelor.mds.activity.diagnosis.DTCDlg;
import com.fentelor.mds.activity.diagnosis.DataStreamSelectDlg;
import com.fentelor.mds.activity.diagnosis.FreezeFrameDTCDlg;
import com.fentelor.mds.activity.diagnosis.FreezeFrameDataStreamDataDlg;
import com.fentelor.mds.activity.diagnosis.FunctionListActivity;
import com.fentelor.mds.activity.diagnosis.MDSListDlg;
import com.fentelor.mds.activity.diagnosis.ShowMaintencePeriod;
import com.fentelor.mds.activity.diagnosis.VehicleInfoDlg;
import com.fentelor.mds.dialog.ConfirmDialogBuilder;
import com.fentelor.mds.dialog.CountdownDialogBuilder;
import com.fentelor.mds.dialog.MessageDialogBuilder;
import com.fentelor.mds.dialog.TwoButtonDialogBuilder;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;
import com.fentelor.mds.util.KeyboardUtils;
import com.fentelor.mds.xml.function.FunctionUnit;
import com.fentelor.mds.xml.model.FunctionList;

import java.util.ArrayList;
import java.util.List;

public class UIMessageHandler extends Handler {
    /**
     * Must be an AnalyseService. It serves as the launch context for activities, the source of
     * string resources and the provider of the callbacks.
     */
    Context context = null;
    /**
     * At most one dialog is tracked. showDialog dismisses it before building a replacement, and
     * what 2 with arg1 0 dismisses it.
     */
    Dialog dialog = null;
    public UIMessageHandler(Context context) {
        super();
        this.context = context;
    }

    /**
     * Returns quietly when no context has been set; otherwise the data goes to the service's
     * show-data callback.
     */
    private void forwardData(UIShowData uiShowData) {
        if (context == null)
            return;
        ((AnalyseService) context).getShowDataCallback().handleShowData(uiShowData);
    }
    /**
     * Passes arg1 unchanged to the service's command handler as the command code.
     */
    public void sendServiceCommand(int arg1) {
        ((AnalyseService)context).getCommandHandler().handleCommand(arg1);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
     * rather than an activity. SINGLE_TOP reuses an instance already on top.
     */
    public void openDtcScreen(UIShowData uiShowData) {
        Intent intent = new Intent(context, DTCDlg.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    /**
     * vectorValue carries the message at index 0 and the title at index 1. The dialog kind is
     * chosen by type: 0 confirm, 1 yes/no, 2 message with OK, 3 countdown, and 4 or 5
     * confirmation.
     */
    protected void showDialog(UIShowData uiShowData, int option) {
        int type = uiShowData.getType();
        List<String> vectorValue = uiShowData.getVectorValue();
        // Any existing dialog is dismissed first, even when the type is unknown or the data is
        // rejected below, so such messages just close the current dialog.
        if (dialog != null) {
            dialog.dismiss();
        }
        // Dialogs are built on the service's current context and owned by it, so that context must
        // be an Activity for the casts below to succeed.
        Context nowContext = ((AnalyseService) context).getCurrentContext();
        // A type 0 dialog needs at least four entries but reads only the message and title.
        if (type == 0) {
            if (vectorValue == null || vectorValue.size() < 4) {
                return;
            }
            ConfirmDialogBuilder builder = new ConfirmDialogBuilder(
                    nowContext);
            builder.setTitle(vectorValue.get(1))
                    .setMessage(vectorValue.get(0))
                    .setButtonsVisible(false)
                    .setButton(this.context.getString(R.string.cancel),
                                    new DialogNoOpListener(this)
                    );
            dialog = builder.create();
            dialog.setOwnerActivity((Activity) nowContext);
            dialog.setCancelable(false);
            dialog.show();
        } else if (type == 2) {
            // Only null is rejected here, so the list needs at least two entries for the two reads
            // below.
            if (vectorValue == null) {
                return;
            }
            MessageDialogBuilder builder = new MessageDialogBuilder(nowContext);
            builder.setTitle(vectorValue.get(1));
            builder.setMessage(vectorValue.get(0));
            builder.setPositiveButton(this.context.getString(R.string.ok),
                    new DialogOkListener(this, option, uiShowData)
            );
            dialog = builder.create();
            dialog.setOwnerActivity((Activity) nowContext);
            dialog.setCancelable(false);
            dialog.show();
        } else if (type == 1) {
            if (vectorValue == null || vectorValue.size() < 4) {
                return;
            }
            TwoButtonDialogBuilder builder = new TwoButtonDialogBuilder(nowContext);
            builder.setTitle(vectorValue.get(1))
                    .setMessage(vectorValue.get(0))
                    .setSecondButton(this.context.getString(R.string.yes),
                            new DialogYesListener(this, uiShowData)
                    )
                    .setFirstButton(this.context.getString(R.string.no),
                                  new DialogNoListener(this, uiShowData)
                    );
            dialog = builder.create();
            dialog.setOwnerActivity((Activity) nowContext);
            dialog.setCancelable(false);
            dialog.show();
        } else if (type == 3) {
            // The countdown needs nine entries: 0 message, 1 title, 6 detail, 7 remaining seconds
            // and 8 a button flag.
            if (vectorValue == null || vectorValue.size() < 9) {
                return;
            }
            CountdownDialogBuilder builder = new CountdownDialogBuilder(nowContext);
            builder.setTitle(vectorValue.get(1))
                    .setButtonsVisible(false)
                    .setMessage(vectorValue.get(0));
            if (vectorValue.size() > 5) {
                builder.setDetail(vectorValue.get(6));
            }
            // Index 7 must be a plain integer string, or parseInt throws NumberFormatException.
            builder.setRemainingSeconds(Integer.parseInt(vectorValue.get(7)));
            builder.setServiceContext(context);
            // The flag only selects the button label. For example, "true" upper-cases to "TRUE"
            // and shows the OK label, while "yes" shows the Cancel label. Either way a click
            // reports CANCEL through DialogCancelListener.
            builder.setPositiveButton(
                            vectorValue.get(8).toUpperCase().equals("TRUE") ? this.context.getString(R.string.ok)
                                    : this.context.getString(R.string.cancel),
                                    new DialogCancelListener(this, uiShowData)
                            );
            dialog = builder.create();
            dialog.setOwnerActivity((Activity) nowContext);
            dialog.setCancelable(false);
            dialog.show();
        } else if (type == 4 || type == 5) {
            MessageDialogBuilder builder = new MessageDialogBuilder(nowContext);
            if (type == 4) {
                if (vectorValue != null) {
                    builder.setTitle((String)vectorValue.get(1));
                }
                builder.setMessage(this.context.getString(R.string.are_you_sure_clear_fault));
            } else {
                builder.setTitle((String)vectorValue.get(1));
                builder.setMessage((String) vectorValue.get(0));
            }
            builder.setPositiveButton(this.context.getString(R.string.ok),
                    new DialogConfirmListener(this, uiShowData)
            );
            dialog = builder.create();
            dialog.setOwnerActivity((Activity) nowContext);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Opens the same activity as openDtcScreen but adds the DTCType extra "1" so the two cases can
     * be told apart.
     */
    public void openDtcTypeScreen(UIShowData uiShowData) {
        Intent intent = new Intent(context, DTCDlg.class);
        intent.putExtra("DTCType", "1");
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void openFreezeFrameDtcScreen(UIShowData uiShowData) {
        Intent intent = new Intent(context, FreezeFrameDTCDlg.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void openFreezeFrameDataStreamScreen(UIShowData uiShowData) {
        Intent intent = new Intent(context, FreezeFrameDataStreamDataDlg.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public void openVehicleInfoScreen(UIShowData uiShowData) {
        Intent intent = new Intent(context, VehicleInfoDlg.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    public void openFunctionListScreen(UIShowData uiShowData) {
        Intent intent = new Intent(this.context, FunctionListActivity.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(335544320);
        this.context.startActivity(intent);
    }
    public void openDataStreamSelectScreen(UIShowData uiShowData) {
        Intent intent = new Intent(this.context, DataStreamSelectDlg.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.context.startActivity(intent);
    }

    /**
     * Same behaviour as forwardData: null-safe, and it hands the data to the show-data callback.
     */
    public void sendDataToService(UIShowData data) {
        if (this.context == null)
            return;

        ((AnalyseService) this.context).getShowDataCallback().handleShowData(data);
    }

    /**
     * msg.obj is cast to UIShowData for every case. Cases that read it, such as what 0, need a
     * non-null object, while what 11 uses only arg1. Unlisted what codes are ignored.
     */
    public void handleMessage(Message msg) {
        UIShowData uiShowData;
        Context nowContext;

        uiShowData = (UIShowData) msg.obj;
        switch (msg.what) {
            // For what 0 the data's type selects the screen. Types 4 and 9 are forwarded to the
            // service instead, and type 5 and unlisted types do nothing.
            case 0:
                if (uiShowData.getType() == 0) {
                    openDtcScreen(uiShowData);
                } else if (uiShowData.getType() == 10) {
                    openDtcTypeScreen(uiShowData);
                } else if (uiShowData.getType() == 1) {
                    openFreezeFrameDtcScreen(uiShowData);
                } else if (uiShowData.getType() == 2) {
                   openFreezeFrameDataStreamScreen(uiShowData);
                } else if (uiShowData.getType() == 3) {
                    openDataStreamSelectScreen(uiShowData);
                } else if (uiShowData.getType() == 4) {
                    sendDataToService(uiShowData);
                } else if (uiShowData.getType() == 5) {
                    // type 5 needs no action
                } else if (uiShowData.getType() == 6) {
                    openVehicleInfoScreen(uiShowData);
                } else if (uiShowData.getType() == 7) {
                    openFunctionListScreen(uiShowData);
                } else if (uiShowData.getType() == 11) {
                    openMaintenancePeriodScreen(uiShowData);
                } else if (uiShowData.getType() == 12) {
                    openMeasuredScreen(uiShowData);
                } else if (uiShowData.getType() == 9) {
                    forwardData(uiShowData);
                }
                break;
            // arg1 becomes the dialog option; 0 makes the OK button of a type 2 dialog report
            // back.
            case 1:
                showDialog(uiShowData, msg.arg1);
                break;
            // arg1 0 dismisses the tracked dialog. arg1 1 closes the list screen only when it is
            // the current one, hiding the keyboard first and then notifying the service. Any
            // exception is swallowed so it does not escape the handler.
            case 2:
                try {
                    if (msg.arg1 == 0) {
                        if (dialog != null)
                            dialog.dismiss();
                    } else if (msg.arg1 == 1) {
                        nowContext = ((AnalyseService) context).getCurrentContext();
                        if (nowContext instanceof MDSListDlg) {
                            // A failure to hide the keyboard is logged and does not stop the
                            // screen from finishing.
                            try {
                                KeyboardUtils.hideKeyboardForActivity((Activity) nowContext);
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                            ((Activity) nowContext).finish();
                            ((AnalyseService) context).onListDialogClosed();

                        }
                    }
                } catch (Exception e1) {
                    // ignored
                }
                break;
            case 3:
                // What codes 3, 6 and 10 all end at the same show-data callback; unlike
                // forwardData, none of them checks for a null context.
                relayMessageToService(uiShowData);
                break;
            case 4:
                openMdsList(uiShowData);
                break;
            case 5:
                dispatchToRecord(uiShowData);
                break;
            case 6:
                relayInfoToService(uiShowData);
                break;
            case 9:
                showFunctionUnit(uiShowData);
                break;
            case 10:
                relayDataToService(uiShowData);
                break;
            case 11:
                sendServiceCommand(msg.arg1);
                break;
            case 12:
                showFunctionUnitInList(uiShowData);
                break;
            case 13:
                dispatchToDiagnosis(uiShowData);
                break;
        }
    }

    public void openMeasuredScreen(UIShowData uiShowData) {
        Intent intent = new Intent(this.context, MeasuredActivity.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(335544320);
        this.context.startActivity(intent);
    }

    /**
     * Finishes any list screen already in front before starting a new one. It passes both the
     * whole UIShowData and a string copy of its vector values under ShowListInfo.
     */
    public void openMdsList(UIShowData uiShowData) {
        List vectorValue = uiShowData.getVectorValue();
        Context nowContext = ((AnalyseService) this.context).getCurrentContext();
        if ((nowContext instanceof MDSListDlg)) {
            ((MDSListDlg) nowContext).finish();
        }
        Intent intent = new Intent(this.context, MDSListDlg.class);
        intent.putExtra("UIShowData", uiShowData);
        DiagnosisLogger.logInfo("==HandlerManager", "==uiShowData=" + uiShowData);
        if (vectorValue != null) {
            ArrayList showList = new ArrayList();
            for (int i = 0; i < vectorValue.size(); i++) {
                // Each element must be a String, or the cast throws ClassCastException.
                showList.add((String) vectorValue.get(i));
            }
            intent.putStringArrayListExtra("ShowListInfo", showList);
        }
        intent.addFlags(335544320);
        this.context.startActivity(intent);
    }

    public void relayDataToService(UIShowData data) {
        ((AnalyseService)context).getShowDataCallback().handleShowData(data);
    }

    public void relayInfoToService(UIShowData data) {
        ((AnalyseService)context).getShowDataCallback().handleShowData(data);
    }

    /**
     * The first vector entry is the function unit id, so the list must be non-empty. A null or
     * unknown id is ignored, and a found unit is run directly by the service.
     */
    public void showFunctionUnit(UIShowData data) {
        String unitId = (String) data.getVectorValue().get(0);
        if (unitId == null) return;
        FunctionUnit functionUnit = FunctionList.GetFunctionUnitById(unitId);
        if (functionUnit == null) return;
        ((AnalyseService) this.context).runFunction(functionUnit);
    }

    /**
     * Looks up the unit the same way as showFunctionUnit, but hands it to the service's
     * function-unit handler instead of running it.
     */
    public void showFunctionUnitInList(UIShowData data) {
        String unitId = (String) data.getVectorValue().get(0);
        if (unitId == null) return;
        FunctionUnit functionUnit = FunctionList.GetFunctionUnitById(unitId);
        if (functionUnit == null) return;
        ((AnalyseService) this.context).getFunctionUnitHandler().handleFunctionUnit(functionUnit);
    }

    public void dispatchToDiagnosis(UIShowData data) {
        // Acts only on data whose own type is 13, the same number as the what code that routes
        // here.
        if (data.getType() != 13) return;
        ((AnalyseService) this.context).getDiagnosisCallback().handleShowData(data);
    }

    public void dispatchToRecord(UIShowData data) {
        ((AnalyseService) this.context).getRecordCallback().handleShowData(data);
    }

    public void relayMessageToService(UIShowData data) {
        ((AnalyseService) this.context).getShowDataCallback().handleShowData(data);
    }

    public void openMaintenancePeriodScreen(UIShowData uiShowData) {
        Intent intent = new Intent(context, ShowMaintencePeriod.class);
        intent.putExtra("UIShowData", uiShowData);
        intent.setFlags(335544320);
        context.startActivity(intent);
    }
}
