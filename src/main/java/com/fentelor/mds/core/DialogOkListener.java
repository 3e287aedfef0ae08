/*
 * Handles the OK button of the type 2 message dialog and always dismisses the clicked dialog. It
 * reports OK to the analysis service's return-data handler only when option is 0, and that option
 * comes from the message's arg1 through showDialog.
 */
package com.fentelor.mds.core;

import android.content.DialogInterface;

import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;

import java.util.Vector;

class DialogOkListener implements DialogInterface.OnClickListener {
    final UIMessageHandler handler;
    private final int option;
    private final UIShowData uiShowData;

    DialogOkListener(UIMessageHandler handler, int option, UIShowData uiShowData) {
        this.handler = handler;
        this.option = option;
        this.uiShowData = uiShowData;
    }

    public void onClick(DialogInterface dialog, int which) {
        // For any non-zero option the dialog just closes and the service receives no answer.
        if (option == 0) {
            UIReturnData retData = new UIReturnData();
            retData.setType(uiShowData.getType());
            retData.setLabel(uiShowData.getLabel());

            Vector retValues = new Vector();
            retValues.add("OK");

            retData.setVectorValue(retValues);

            ((AnalyseService) handler.context).getReturnDataHandler().handleReturnData(retData);
        }
        dialog.dismiss();
    }
}
