/*
 * Holds the label and integer type shared by function classes; the label starts as an empty string
 * and the type as zero.
 */
package com.fentelor.mds.xml.function;

public class FunctionBase
{
    protected String label = "";
    protected int type;
    
    public void setType(int type)
    {
        this.type = type;
    }

    public String getLabel()
    {
        return label;
    }

    public int getType()
    {
        return type;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }
}
