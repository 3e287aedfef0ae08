/*
 * Reports a cancel choice back to the analysis service. On click it copies the type and label of
 * the shown data into a return record whose only value is CANCEL, and passes it to the service's
 * return-data handler. showDialog attaches it to the button of the type 3 countdown dialog.
 */
package com.fentelor.mds.core;

import android.content.DialogInterface;

import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;

import java.util.Vector;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final UIMessageHandler handler;
    private final UIShowData uiShowData;

    DialogCancelListener(UIMessageHandler handler, UIShowData uiShowData) {
        this.handler = handler;
        this.uiShowData = uiShowData;
    }

    public void onClick(DialogInterface dialog, int which) {
        UIReturnData retData = new UIReturnData();
        retData.setType(uiShowData.getType());
        retData.setLabel(uiShowData.getLabel());

        Vector retValues = new Vector();
        retValues.add("CANCEL");

        retData.setVectorValue(retValues);

        ((AnalyseService) handler.context).getReturnDataHandler().handleReturnData(retData);

        // Dismisses the dialog the handler is tracking rather than the clicked one; here both are
        // the same countdown dialog.
        handler.dialog.dismiss();
    }
}
