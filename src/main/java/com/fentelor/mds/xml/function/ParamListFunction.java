/*
 * Turns a list of ParamInfo entries into one UIShowData and posts it to a Handler with message
 * code 0. The label and display type come from this object; the title leader, function ID and
 * vehicle info come from the UIDataQueue. Each parameter becomes one comma-joined string in the
 * vector.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.xml.model.ParamInfo;

import java.util.List;
import java.util.Vector;

public class ParamListFunction extends FunctionBase implements Function
{
    private int displayType;
    private List paramList;

    public void setDisplayType(int displayType)
    {
        this.displayType = displayType;
    }

    public void setParamList(List paramList)
    {
        this.paramList = paramList;
    }

    @Override
    public int execute(Handler handler, UIDataQueue vec, Context con)
    {
        // setParamList must be called first; an empty list still posts a message, with an empty
        // vector.
        int listSize = this.paramList.size();
        
        
        UIShowData children = new UIShowData();       
        Vector v = new Vector();
        
        children.setType(displayType);
        children.setLabel(label);
        
        children.setTitleLeader(vec.getTitleLeader());
        children.setFunctionID(vec.getName());
        children.setVehicle_info(vec.getText());

        for (int i = 0; i < listSize; i++)
        {
            ParamInfo param = (ParamInfo) paramList.get(i);
            // For label "Speed", type 3 and value "20", the entry is "Speed,3,20".
            v.add(param.getLabel() + "," + param.getType() + "," + param.getValue());
        }

        children.setVectorValue(v);

        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = children;
        handler.sendMessage(msg);

        return 0;
    }
    
}
