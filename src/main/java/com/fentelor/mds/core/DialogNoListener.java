/*
 * Reports a NO answer to the analysis service's return-data handler, carrying over the shown
 * data's type and label, then dismisses the clicked dialog. showDialog attaches it to the first
 * button of the type 1 two-button dialog.
 */
package com.fentelor.mds.core;

import android.content.DialogInterface;

import com.fentelor.mds.model.UIReturnData;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.service.AnalyseService;

import java.util.Vector;

class DialogNoListener implements DialogInterface.OnClickListener {
    final UIMessageHandler handler;
    private final UIShowData uiShowData;

    DialogNoListener(UIMessageHandler handler, UIShowData uiShowData) {
        this.handler = handler;
        this.uiShowData = uiShowData;
    }

    public void onClick(DialogInterface dialog, int which) {
        UIReturnData retData = new UIReturnData();
        retData.setType(uiShowData.getType());
        retData.setLabel(uiShowData.getLabel());

        Vector retValues = new Vector();
        retValues.add("NO");

        retData.setVectorValue(retValues);

        ((AnalyseService) handler.context).getReturnDataHandler().handleReturnData(retData);

        dialog.dismiss();
    }
}
