/*
 * Plain holder for one entry of the command combination table, with every field kept as a string:
 * index, ID, command text, byte offset, length and a reserved value. FunctionList finds entries in
 * its command map by ID strings and turns ID lists into index lists through getStrIndex.
 */
package com.fentelor.mds.xml.model;

/**
 * 该类主要用（命令组合表），用来放命令组合表元素的信息.
 *
 */
public class Command 
{
    public Command()
    {
        
    }
    
    /**
     * 命令组合表的序号
     */
    private String strIndex;
    
    /**
     * 系统定义的ID号，作为命令的索引。
     */
    private String strID;
    
    /**
     * 命令的， 如010D.
     */
    private String strCommand;
    
    /**
     * 字节偏移
     */
    private String strBufferOffset;
    
    /**
     * 字节长度
     */
    private String strLength;

    /**
     * 保留字段。
     */
    private String strReserved;

    public String getStrBufferOffset()
    {
        return strBufferOffset;
    }

    public String getStrCommand()
    {
        return strCommand;
    }

    public String getStrID()
    {
        return strID;
    }

    public String getStrIndex()
    {
        return strIndex;
    }

    public String getStrLength()
    {
        return strLength;
    }

    public String getStrReserved()
    {
        return strReserved;
    }

    public void setStrBufferOffset(String strBufferOffset)
    {
        this.strBufferOffset = strBufferOffset;
    }

    public void setStrCommand(String strCommand)
    {
        this.strCommand = strCommand;
    }

    public void setStrID(String strID)
    {
        // Only the ID is trimmed, so " A1 " is stored as "A1"; null stays null, and every other
        // setter stores its argument unchanged.
        if (strID != null)
            strID = strID.trim();
        this.strID = strID;
    }

    public void setStrIndex(String strIndex)
    {
        this.strIndex = strIndex;
    }

    public void setStrLength(String strLength)
    {
        this.strLength = strLength;
    }

    public void setStrReserved(String strReserved)
    {
        this.strReserved = strReserved;
    }
}
