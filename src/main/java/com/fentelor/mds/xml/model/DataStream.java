/*
 * Holds one data stream item: ID, caption, unit, minimum and maximum as strings, plus a
 * DataStreamParam with the command and formula details used to read it.
 * FunctionList.GetDataStreamFormatStr finds an item by ID through DataStreamSelectDlg and encodes
 * its DataStreamParam.
 */
package com.fentelor.mds.xml.model;

/**
 * 数据流对像
 * 
 *
 */
public class DataStream
{
    /**
     * 数据流对像
     */
    public DataStream()
    {}

    /**
     * 取。
     * 
     * @return strCaption 显示字段
     */
    public String getCaption()
    {
        // The string fields start as empty strings rather than null, so the getters return "" when
        // nothing was set, unless a setter has stored null.
        return strCaption;
    }

    /**
     * 取。
     * 
     * @return nID iD字段
     */
    public String getID()
    {
        return nID;
    }

    public String getMaxValue()
    {
        return strMaxValue;
    }

    public String getMinValue()
    {
        return strMinValue;
    }

    public DataStreamParam getObjDataStreamParam()
    {
        // Null until setObjDataStreamParam runs; GetDataStreamFormatStr then returns an empty
        // string for this item.
        return objDataStreamParam;
    }

    public String getUnit()
    {
        return strUnit;
    }

    public void setCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    /**
     * 设置。
     * 
     * @param nid iD字段
     */
    public void setID(String nid)
    {
        this.nID = nid;
    }

    public void setMaxValue(String strMaxValue)
    {
        this.strMaxValue = strMaxValue;
    }

    public void setMinValue(String strMinValue)
    {
        this.strMinValue = strMinValue;
    }

    public void setObjDataStreamParam(DataStreamParam objDataStreamParam)
    {
        this.objDataStreamParam = objDataStreamParam;
    }

    public void setUnit(String strUnit)
    {
        this.strUnit = strUnit;
    }

    /**
     * iD字段
     */
    private String nID = "";

    /**
     * 显示字段
     */
    private String strCaption = "";

    /**
     * 单位
     */
    private String strUnit = "";

    /**
     * 数据流显示的最小值。
     */
    private String strMinValue = "";

    /**
     * 最大值
     */
    private String strMaxValue = "";

    private DataStreamParam objDataStreamParam;
}
