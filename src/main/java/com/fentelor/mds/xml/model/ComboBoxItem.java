/*
 * Serializable holder for one combo box choice: the caption shown, its value, and whether it
 * starts selected.
 */
package com.fentelor.mds.xml.model;

import java.io.Serializable;

public class ComboBoxItem implements Serializable
{
    public ComboBoxItem()
    {
    }

    /**
     * 显示的内容
     */
    private String strCaption;
    
    /**
     * ID号
     */
    private String strValue;
    
    /**
     * 是否默认选中
     */
    private boolean bSelected;
    
    public String getCaption()
    {
        return strCaption;
    }

    public boolean getSelected()
    {
        return bSelected;
    }

    public String getValue()
    {
        return strValue;
    }

    public void setCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    public void setSelected(boolean bSelected)
    {
        this.bSelected = bSelected;
    }

    public void setValue(String strValue)
    {
        this.strValue = strValue;
    }

    /**
     * Kept fixed so that serialized items stay readable across builds while this value and the
     * fields stay unchanged.
     */
    private static final long serialVersionUID = 5207682665809226958L;
}
