/*
 * Holds one fault code's ID, caption, description and linked file name as strings; every field is
 * null until its setter runs, since none has an initializer.
 */
package com.fentelor.mds.xml.model;

/**
 * 故障码对象
 * 
 *
 */
public class DTC
{
    /**
     * 故障码对象
     */
    public DTC()
    {
        
    }
    
    /**
     * 故障码显示文字
     */
    private String strCaption;
    
    /**
     * 故障码描述文字
     */
    private String strDescription;
    
    public String getCaption()
    {
        return strCaption;
    }

    public String getDescription()
    {
        return strDescription;
    }

    public String getID()
    {
        return strID;
    }

    public String getLinkFile()
    {
        return strLinkFile;
    }

    public void setCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    public void setDescription(String strDescription)
    {
        this.strDescription = strDescription;
    }

    /**
     * Unlike Command.setStrID, no setter here trims, so IDs are kept exactly as passed.
     */
    public void setID(String strID)
    {
        this.strID = strID;
    }

    public void setLinkFile(String strLinkFile)
    {
        this.strLinkFile = strLinkFile;
    }

    /**
     * 故障码链接文件
     */
    private String strLinkFile;
    
    /**
     * 故障码的编号ID
     */
    private String strID;
}
