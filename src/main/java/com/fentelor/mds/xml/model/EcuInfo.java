/*
 * Holds one ECU information item: an ID and a caption, both starting as empty strings, plus a
 * DataStreamParam with the same command and formula fields a data stream uses, null until set.
 */
package com.fentelor.mds.xml.model;

public class EcuInfo
{
    public EcuInfo()
    {}

    public DataStreamParam getObjEcuInfoParam()
    {
        return objEcuInfoParam;
    }

    public String getStrCaption()
    {
        return strCaption;
    }

    public String getnID()
    {
        return nID;
    }

    /**
     * Stored by reference, so later edits to the passed object are seen here.
     */
    public void setObjEcuInfoParam(DataStreamParam objEcuInfoParam)
    {
        this.objEcuInfoParam = objEcuInfoParam;
    }

    public void setStrCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    public void setnID(String nID)
    {
        this.nID = nID;
    }
    
    /**
     * ECU 信息ID
     */
    private String nID = "";

    /**
     * 显示的信息名称
     */
    private String strCaption = "";

    /**
     * ECU信息参数（包括： 数据流格式、计算公式、转换公式、命令等）
     */
    private DataStreamParam objEcuInfoParam;
}
