/*
 * Holds, as strings, how one data stream or ECU info item is read: command IDs, valid byte offset
 * and count, calculation type, formula, format formula and display format. GetDataStreamFormatStr
 * reads each field and builds and caches the format formula from the formula when it is missing.
 */
package com.fentelor.mds.xml.model;

/**
 * 包括数据流对象中还有数据项的命令、计算公式、转换公式等
 * 
 *
 */
public class DataStreamParam
{
    /**
     * 包括命令、计算公式、转换公式、格式、有效的offset、以及有效的字节数 等。
     */
    public DataStreamParam()
    {}

    public String getStrCaculateType()
    {
        return strCaculateType;
    }

    public String getStrCommand()
    {
        return strCommand;
    }

    public String getStrFormat()
    {
        return strFormat;
    }

    public String getStrFormatFormula()
    {
        return strFormatFormula;
    }

    public String getStrFormula()
    {
        return strFormula;
    }

    public String getStrValidByteNumber()
    {
        return strValidByteNumber;
    }

    public String getStrValidByteOffset()
    {
        return strValidByteOffset;
    }

    public void setStrCaculateType(String strCaculateType)
    {
        this.strCaculateType = strCaculateType;
    }

    public void setStrCommand(String strCommand)
    {
        // GetDataStreamFormatStr calls length() on the command, offset, byte count, calculation
        // type and format, so each must be non-null before that call.
        this.strCommand = strCommand;
    }

    public void setStrFormat(String strFormat)
    {
        this.strFormat = strFormat;
    }

    public void setStrFormatFormula(String strFormatFormula)
    {
        // Any non-null value, even an empty string, stops getFormatSwitch from building it again;
        // once it is cached, a changed formula takes effect only after this is reset to null.
        this.strFormatFormula = strFormatFormula;
    }

    public void setStrFormula(String strFormula)
    {
        this.strFormula = strFormula;
    }

    public void setStrValidByteNumber(String strValidByteNumber)
    {
        this.strValidByteNumber = strValidByteNumber;
    }

    public void setStrValidByteOffset(String strValidByteOffset)
    {
        this.strValidByteOffset = strValidByteOffset;
    }

    /**
     * 命令组合表的索引，多个命令用","号隔开
     */
    private String strCommand;

    /**
     * 数据流格式
     */
    private String strFormat;

    /**
     * 计算类型
     */
    private String strCaculateType;

    /**
     * 计算公式
     */
    private String strFormula;

    /**
     * 数据流格式化公式，为空时由strFormula经getFormatSwitch生成
     */
    private String strFormatFormula;

    /**
     * 有效数据的字节偏移
     */
    private String strValidByteOffset;

    /**
     * 有效数据字节个数
     */
    private String strValidByteNumber;
}
