/*
 * Keeps, in static fields shared by the whole process, the maps and lists for menus, functions,
 * DTCs, data stream and freeze frame groups, ECU information, strings, commands, switch formulas
 * and maintenance periods. init must run first to create empty containers; setters then replace
 * them by reference, except setMapDTC, which merges into a non-empty table. The helpers turn
 * command ID lists into index lists, encode a data stream's parameters as length-prefixed text,
 * fill a FunctionUnit's parameters from a call string, and rewrite SWITCH formulas.
 */
package com.fentelor.mds.xml.model;

import com.fentelor.mds.activity.diagnosis.DataStreamSelectDlg;
import com.fentelor.mds.util.ParamType;
import com.fentelor.mds.xml.function.FunctionParam;
import com.fentelor.mds.xml.function.FunctionUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FunctionList
{
    /**
     * Every static container is null until init runs; lookups that use one then throw
     * NullPointerException, except getFormatSwitch, which checks mapSwitchFormula for null.
     */
    private static Map mapMenu;
    
    private static Map mapFunction;
    
    private static Map mapDTC;
    
    private static Map mapDataStreamGroup; 
    
    private static Map mapFreezeFrameDataStreamGroup;
    
    private static Map mapECUInformation;
    
    private static Map mapStrTable;
    
    private static Map mapCommands;
    
    private static Map mapMaintencePeriodGroup;
    
    private static List arrayCommandIndexToId;
    
    private static Map mapDTCConfigs;
    
    private static Map mapFreezeDTCConfigs;
    
    private static Map mapFreezeDSConfigs;
    
    /**
     * Returns null for an ID that has no entry.
     */
    public static Command GetCommandById(String strID)
    {
        return (Command)mapCommands.get(strID);
    }
    
    /**
     * Splits on commas without trimming, so "A, B" looks up " B". Each ID found adds its Command
     * index in input order: with A at index "1" and B at "2", "A,B" gives "1,2". An unknown ID
     * adds nothing, but the comma after a preceding known ID is already written, so "A,X" gives
     * "1,".
     */
    public static String GetCommandIndexById(String strID)
    {
        if (strID != null)
        {
            String strIDs[] = strID.split(",");
            StringBuffer buf = new StringBuffer();
            
            for (int i = 0; i < strIDs.length; i++)
            {
                Command item = (Command)mapCommands.get(strIDs[i]);
                
                if (item != null)
                {
                    buf.append(item.getStrIndex());
                    if ( (i + 1) < strIDs.length)
                    {
                        buf.append(",");
                    }
                }
            }
            
            return buf.toString();
        }
        else
        {
            return "";
        }
    }
    
    /**
     * 把数据流参数按"4位十六进制长度+内容"的格式拼接，找不到数据流或参数时返回空串
     */
    public static String GetDataStreamFormatStr(String strDataStreamId)
    {
        StringBuffer strBuf = new StringBuffer();
        DataStream ds = DataStreamSelectDlg.findDataStream(mapDataStreamGroup, strDataStreamId);
        
        if (ds != null)
        {            
            DataStreamParam obj = ds.getObjDataStreamParam();
            
            if (obj != null)
            {
                // Each field is written as its length in four uppercase hex digits followed by the
                // text, so command "010D" becomes "0004010D"; the prefix stays four digits only up
                // to 65535 characters.
                strBuf.append(String.format("%04X", obj.getStrCommand().length()));
                strBuf.append(obj.getStrCommand());
                
                // The field order is fixed: command, byte offset, byte count, calculation type,
                // format formula, display format, so a reader must take them in this order.
                strBuf.append(String.format("%04X", obj.getStrValidByteOffset().length()));
                strBuf.append(obj.getStrValidByteOffset());
                
                strBuf.append(String.format("%04X", obj.getStrValidByteNumber().length()));
                strBuf.append(obj.getStrValidByteNumber());
                
                strBuf.append(String.format("%04X", obj.getStrCaculateType().length()));
                strBuf.append(obj.getStrCaculateType());
                
                //如果为空，则由计算公式生成并缓存
                String strFormatFormula = obj.getStrFormatFormula();
                if (strFormatFormula == null)
                {
                    // getStrFormula must be non-null here, since getFormatSwitch upper-cases it;
                    // the result is written into the DataStreamParam held by the data stream, so
                    // later calls for this stream reuse it.
                    strFormatFormula = getFormatSwitch(obj.getStrFormula());
                    obj.setStrFormatFormula(strFormatFormula);
                }
                
                strBuf.append(String.format("%04X", strFormatFormula.length()));
                strBuf.append(strFormatFormula);
                
                strBuf.append(String.format("%04X", obj.getStrFormat().length()));
                strBuf.append(obj.getStrFormat());
            }
        }
        
        return strBuf.toString();
    }
    
    
    /**
     * Parses a call string of the form ID(value;value;...) and returns the FunctionUnit registered
     * under ID with its parameters set from the values. For "F1('010D';'on')" the ID is "F1" and
     * the value text is "'010D';'on'". The unit is the instance held in mapFunction, so the new
     * values stay on it for later callers.
     */
    public static FunctionUnit GetFunctionUnitById(String strId)
    {
        int nIndex = strId.indexOf("(");
        
        String strRealId = null;
        // A "(" at position 0 is treated like no parenthesis, so the whole trimmed string becomes
        // the ID.
        if (nIndex > 0)
        {
            strRealId = strId.substring(0, nIndex).trim();   //取出子串，去掉空格
        }
        else
        {
            strRealId = strId.trim();
        }
        
        String strParamValues = null;
        int nEndIndex = strId.lastIndexOf(")");
        // Values run from just after "(" to the last ")"; when there is no "(", nIndex is -1, so
        // the slice starts at the first character.
        if (nEndIndex > 0)
        {
            strParamValues = strId.substring(nIndex + 1, nEndIndex);
        }
        
        // Returns null for an unknown ID, and the param-value branch below is then skipped.
        FunctionUnit item = (FunctionUnit)mapFunction.get(strRealId);
                
        if (strParamValues != null && item != null)
        {
            // An empty or blank value list yields no values, so no parameter changes; values are
            // split on ';' and cannot contain that character.
            String [] aryFuncValues = strParamValues.trim().length() == 0 ? new String[0] : strParamValues.split(";");  
            List aryParams = item.getParams();
            
            if (aryParams != null)
            {
                //按顺序给函数付值
                int nParamCount = aryParams.size();
                
                // Params without a matching entry in the value list keep their current value.
                for (int i = 0; i < nParamCount && i < aryFuncValues.length; i++)
                {
                    FunctionParam param = (FunctionParam)aryParams.get(i);
                    
                    String strParamValue = aryFuncValues[i].trim();
                    //去掉参数两头的单引号
                    int nBegin = 0;
                    
                    if(strParamValue.indexOf("'") >= 0)
                    {
                        nBegin = strParamValue.indexOf("'");
                    }
                    
                    int nEnd = strParamValue.length();
                                        
                    if(strParamValue.lastIndexOf("'") >= 0)
                    {
                        nEnd = strParamValue.lastIndexOf("'");
                    }
                    
                    // The character at nBegin is always skipped, and the slice ends before the
                    // last quote: "'on'" gives nBegin 0 and nEnd 3, so the result is "on". Each
                    // value is therefore expected to be wrapped in single quotes.
                    strParamValue = strParamValue.substring(nBegin + 1, nEnd);
                    
                    //如果付值的函数为命令，就把它转换成命令索引
                    if(param.getType() == ParamType.COMMAND)
                    {
                        // A COMMAND value is a comma list of command IDs and is stored as the
                        // matching comma list of command indexes.
                        strParamValue = GetCommandIndexById(strParamValue) ;
                    }
                    else if(param.getType() == ParamType.STRING)
                    {
                        //字符串类型保持原值
                    }
                    
                    param.setValue(strParamValue);  //如果为string类型，不需做转换
                }
                
                // When getParams returns null the values are ignored and the unit is returned
                // unchanged.
                return item;
            }
        }
        
        return item;
    }

    public static List getArrayCommandIndexToId()
    {
        return arrayCommandIndexToId;
    }

    /**
     * Rewrites SWITCH(NAME,SUFFIX) into SUFFIX:<key,value>...<default> using the SwitchFormula
     * stored under NAME, with pairs in the iteration order of its key-to-value map.
     * "switch(GEAR,X)" becomes "SWITCH(GEAR,X)", giving prefix "GEAR" and suffix "X"; with entries
     * A to 1 and B to 2 and default 0, the result is "X:<A,1><B,2><0>". Any other input, or a NAME
     * with no entry, comes back upper-cased and trimmed; null input throws NullPointerException.
     */
    public static String getFormatSwitch(String result)
    {
        result = result.toUpperCase();
        result = result.trim();
        int nIndex = result.indexOf("SWITCH");
        
        // Only the presence of SWITCH is checked, but the text is then cut at the fixed offset 6,
        // so SWITCH is expected at the start.
        if(nIndex >= 0)
        {
            //去掉一级前置
            String strTemp = result.substring(6, result.length()).trim();
            
            //去掉开头的一个字符（左括号）
            strTemp = strTemp.substring(1, strTemp.length());
                        
            //把剩余部分按逗号划分 
            String datas[] = strTemp.split(",");
            
            // The prefix is not trimmed and was upper-cased above, so switch table keys must be
            // upper case to match; at least one comma is required, or datas[1] throws
            // ArrayIndexOutOfBoundsException.
            String strPrefix = datas[0];
            
            String strSuffix = datas[1].trim();
            //去尾中的括号
            strSuffix = strSuffix.substring(0, strSuffix.length() - 1);
            
            //按名称查找开关公式
            Map mapSwitch = FunctionList.getMapSwitchFormula();
            
            if(mapSwitch != null)
            {
                SwitchFormula obj = (SwitchFormula)mapSwitch.get(strPrefix);
                
                StringBuffer strBuf = new StringBuffer();
                
                if(obj != null)
                {
                    Map mapDetailed = obj.getMapKeyToValue();
                    
                    Iterator iterator = mapDetailed.entrySet().iterator();
                    
                    for (; iterator.hasNext();)
                    {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        String value = (String)entry.getValue();
                        String key = (String)entry.getKey();      
                        
                        strBuf.append("<");
                        strBuf.append(key).append(",").append(value);
                        strBuf.append(">");
                    }
                    
                    //把默认值也增加进去
                    strBuf.append("<").append(obj.getStrDefaultValue()).append(">");
                    
                    result = strSuffix + ":" + strBuf.toString();
                }
            }
        }
        
        return result;
    }

    /**
     * The getters return the live containers, so callers that modify them change the shared state.
     */
    public static Map getMapCommands()
    {
        return mapCommands;
    }

    public static Map getMapDTC()
    {
        return mapDTC;
    }

    public static Map getMapDTCConfigs()
    {
        return mapDTCConfigs;
    }

    public static Map getMapDataStreamGroup()
    {
        return mapDataStreamGroup;
    }

    public static Map getMapECUInformation()
    {
        return mapECUInformation;
    }

    public static Map getMapFreezeDSConfigs()
    {
        return mapFreezeDSConfigs;
    }

    public static Map getMapFreezeDTCConfigs()
    {
        return mapFreezeDTCConfigs;
    }

    public static Map getMapFreezeFrameDataStreamGroup()
    {
        return mapFreezeFrameDataStreamGroup;
    }

    public static Map getMapFunction()
    {
        return mapFunction;
    }

    public static Map getMapMaintencePeriodGroup()
    {
        return mapMaintencePeriodGroup;
    }

    public static Map getMapMenu()
    {
        return mapMenu;
    }

    public static Map getMapStrTable()
    {
        return mapStrTable;
    }

    public static Map getMapSwitchFormula()
    {
        return mapSwitchFormula;
    }

    /**
     * Creates fresh empty containers, dropping anything set before, and must run before any lookup
     * or setMapDTC. The data stream and freeze frame groups use LinkedHashMap, so they iterate in
     * insertion order. DataStreamValueRange is not reset here.
     */
    public static void init()
    {
        // 所有的menu
        mapMenu = new HashMap();
        
        //所有的函数集合
        mapFunction = new HashMap();
        
        // 故障码
        mapDTC = new HashMap();
        
        // 数据流组
        mapDataStreamGroup = new LinkedHashMap();
        
        // freezeFrame数据流组
        mapFreezeFrameDataStreamGroup = new LinkedHashMap();
        
        // ECU信息组
        mapECUInformation = new HashMap();
        
        mapStrTable = new HashMap();
        
        //命令格式组
        mapCommands = new HashMap();
        
        arrayCommandIndexToId = new ArrayList();
        
        //存放DTC的value
        mapDTCConfigs = new HashMap();
        
        mapFreezeDTCConfigs = new HashMap();
        mapFreezeDSConfigs = new HashMap();
        
        mapSwitchFormula = new HashMap();
        
        // 维护周期表
        mapMaintencePeriodGroup = new HashMap();
    }

    public static boolean isDataStreamValueRange()
    {
        return DataStreamValueRange;
    }

    /**
     * This and the other setters, except setMapDTC, replace the container by reference, with no
     * merge and no copy.
     */
    public static void setArrayCommandIndexToId(List arrayCommandIndexToId)
    {
        FunctionList.arrayCommandIndexToId = arrayCommandIndexToId;
    }

    public static void setDataStreamValueRange(boolean dataStreamValueRange)
    {
        DataStreamValueRange = dataStreamValueRange;
    }

    public static void setMapCommands(Map mapCommands)
    {
        FunctionList.mapCommands = mapCommands;
    }

    public static void setMapDTC(Map mapDTC)
    {
        // With an empty table the given map is adopted by reference; otherwise its entries are
        // merged in with putAll, and a code already present takes the new value. init must have
        // run first, or this throws NullPointerException.
        if(FunctionList.mapDTC.size() == 0)
        {
            FunctionList.mapDTC = mapDTC;
        }
        else
        {
            FunctionList.mapDTC.putAll(mapDTC);
        }
    }

    public static void setMapDTCConfigs(Map mapDTCConfigs)
    {
        FunctionList.mapDTCConfigs = mapDTCConfigs;
    }

    public static void setMapDataStreamGroup(Map mapDataStreamGroup)
    {
        FunctionList.mapDataStreamGroup = mapDataStreamGroup;
    }

    public static void setMapECUInformation(Map mapECUInformation)
    {
        FunctionList.mapECUInformation = mapECUInformation;
    }

    public static void setMapFreezeDSConfigs(Map mapFreezeDSConfigs)
    {
        FunctionList.mapFreezeDSConfigs = mapFreezeDSConfigs;
    }

    public static void setMapFreezeDTCConfigs(Map mapFreezeDTCConfigs)
    {
        FunctionList.mapFreezeDTCConfigs = mapFreezeDTCConfigs;
    }

    public static void setMapFreezeFrameDataStreamGroup(Map mapFreezeFrameDataStreamGroup)
    {
        FunctionList.mapFreezeFrameDataStreamGroup = mapFreezeFrameDataStreamGroup;
    }

    public static void setMapFunction(Map mapFunction)
    {
        FunctionList.mapFunction = mapFunction;
    }

    public static void setMapMaintencePeriodGroup(Map mapMaintencePeriodGroup)
    {
        FunctionList.mapMaintencePeriodGroup = mapMaintencePeriodGroup;
    }

    public static void setMapMenu(Map mapMenu)
    {
        FunctionList.mapMenu = mapMenu;
    }

    public static void setMapStrTable(Map mapStrTable)
    {
        FunctionList.mapStrTable = mapStrTable;
    }

    public static void setMapSwitchFormula(Map mapSwitchFormula)
    {
        FunctionList.mapSwitchFormula = mapSwitchFormula;
    }

    /**
     * A process-wide flag that is only stored and returned here; it starts false and init leaves
     * it unchanged.
     */
    private static boolean DataStreamValueRange = false;
    
    /**
     * Read by getFormatSwitch, which leaves formulas unchanged while this is null.
     */
    private static Map mapSwitchFormula;
}
