/*
 * Groups ECU information items the way DataStreamGroup groups data streams: an ID, a caption, a
 * map of items and a map of sub-groups that nests the groups into a tree.
 */
package com.fentelor.mds.xml.model;

import java.util.Map;

/**
 * ECU信息组对象
 * 
 *
 */
public class EcuInformationGroup
{
    /**
     * ECU信息组
     */
    public EcuInformationGroup()
    {
        
    }
    
    /**
     * ID信息
     */
    private String strID;

    /**
     * 显示的信息名称
     */
    private String strCaption;
    
    public String getCaption()
    {
        return strCaption;
    }

    public String getID()
    {
        return strID;
    }

    public Map getMapEcuInfo()
    {
        // Both maps are null until their setters run and are shared by reference with whoever set
        // them; no copy is made.
        return mapEcuInfo;
    }

    public Map getMapSubEcuInformationGroup()
    {
        return mapSubEcuInformationGroup;
    }

    public void setCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    public void setID(String strID)
    {
        this.strID = strID;
    }

    public void setMapEcuInfo(Map mapEcuInfo)
    {
        this.mapEcuInfo = mapEcuInfo;
    }

    public void setMapSubEcuInformationGroup(Map mapSubEcuInformationGroup)
    {
        this.mapSubEcuInformationGroup = mapSubEcuInformationGroup;
    }

    /**
     * ECU信息集合
     */
    private Map mapEcuInfo;
    
    /**
     * 子ECU信息组集合
     */
    private Map mapSubEcuInformationGroup;
}
