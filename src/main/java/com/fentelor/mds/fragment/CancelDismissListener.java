/*
 * Dialog button handler that closes the dialog it belongs to; onClick reads no fragment state.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener {
	
    final ChooseBrandFragment fragment;
	CancelDismissListener(ChooseBrandFragment fragment){
		this.fragment = fragment;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
