/*
 * Acts on a dialog button according to type. Type 1 returns result code 1 to the hosting activity
 * and finishes it. Type 2 opens the register screen with a RELATE_DEVICE extra of 4. Every type,
 * including any other value, ends by dismissing the dialog.
 */
package com.fentelor.mds.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.fentelor.mds.activity.MainActivity;
import com.fentelor.mds.activity.register.RegisterActivity;

class DialogActionListener
  implements DialogInterface.OnClickListener
{
  final ChooseBrandFragment fragment;
  private final Integer type;

  DialogActionListener(ChooseBrandFragment paramChooseBrandFragment, Integer paramInteger)
  {
    this.fragment = paramChooseBrandFragment;
    this.type = paramInteger;
  }
  
  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    if (this.type.intValue() == 1)
    {
      Intent intent = new Intent(this.fragment.getActivity(), MainActivity.class);
      // Calling finish() right after setResult delivers code 1 and this intent to whichever
      // activity started this one for a result.
      this.fragment.getActivity().setResult(1, intent);
      this.fragment.getActivity().finish();
    }
    else if (this.type.intValue() == 2)
    {
      Intent intent2 = new Intent();
      intent2.setClass(this.fragment.getActivity(), RegisterActivity.class);
      intent2.putExtra("RELATE_DEVICE", 4);
      intent2.setFlags(805306368);
      this.fragment.startActivity(intent2);
    }
    paramDialogInterface.dismiss();
  }
}
