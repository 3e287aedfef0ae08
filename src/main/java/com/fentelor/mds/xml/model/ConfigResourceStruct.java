/*
 * Keeps an ID, a template number and an ordered list of config strings appended through AddConfig.
 */
package com.fentelor.mds.xml.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigResourceStruct
{
    public ConfigResourceStruct()
    {}
    
    private List configsList = new ArrayList();
    
    private String strID;
    
    private String strTemplateNumber;
    
    public void AddConfig(String strValue)
    {
        configsList.add(strValue);
    }
    
    public String GetConfig(int index)
    {
        // Throws IndexOutOfBoundsException when index is outside 0 to GetConfigCount() - 1; the
        // cast fails if a non-String was added through the list from GetConfigList.
        return (String)configsList.get(index);
    }
    
    public int GetConfigCount()
    {
        return configsList.size();
    }
    
    public List GetConfigList()
    {
        // Returns the live list, not a copy.
        return configsList;
    }

    public String getStrID()
    {
        return strID;
    }

    public String getStrTemplateNumber()
    {
        return strTemplateNumber;
    }

    public void setStrID(String strID)
    {
        this.strID = strID;
    }

    public void setStrTemplateNumber(String strTemplateNumber)
    {
        this.strTemplateNumber = strTemplateNumber;
    }
}
