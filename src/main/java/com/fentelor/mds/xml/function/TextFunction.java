/*
 * Wraps a single text string in a UIShowData, with this object's display type and label, and posts
 * it to a Handler with message code 6; execute always returns 0.
 */
package com.fentelor.mds.xml.function;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fentelor.mds.core.UIDataQueue;
import com.fentelor.mds.model.UIShowData;

import java.util.Vector;

public class TextFunction extends FunctionBase implements Function
{
    private int displayType;
    private String text = "";

    public void setDisplayType(int displayType)
    {
        this.displayType = displayType;
    }
    
    public void setText(String text)
    {
        // Surrounding whitespace is dropped here, so execute sends the trimmed text; a null
        // argument is stored as null and replaces the empty default.
        if (text != null)
            text = text.trim();
        this.text = text;
    }

    @Override
    public int execute(Handler handler, UIDataQueue vec, Context con)
    {
        UIShowData children = new UIShowData();
       
        children.setType(displayType);
        children.setLabel(label);
        
        Vector vv = new Vector();
        vv.add(this.text);
        
        children.setVectorValue(vv);
                
        Message msg = Message.obtain();        
        msg.what = 6;
        msg.obj = children;
        handler.sendMessage(msg);
        
        return 0;
    }
    
}
