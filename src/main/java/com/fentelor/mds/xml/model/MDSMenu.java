/*
 * Describes one menu node: ID, the function string it runs, caption, an integer permission that
 * defaults to 0, and a list of child nodes, so menus form a tree.
 */
package com.fentelor.mds.xml.model;

import java.util.List;

/**
 * 菜单
 *
 */
public class MDSMenu
{
    public MDSMenu()
    {
        
    }
    
    /**
     * 功能ID
     */
    private String strID;
        
    /**
     * 对应的功能
     */
    private String strFunction;
    
    /**
     * 显示的文字
     */
    private String strCaption;
    
    /**
     * 功能显示权限
     */
    private int nPermission;
    
    /**
     * 子菜单集合
     */
    private List listChildren;

    public String getCaption()
    {
        return strCaption;
    }

    public String getFunction()
    {
        return strFunction;
    }

    public String getID()
    {
        return strID;
    }

    public int getPermission()
    {
        return nPermission;
    }

    public List getVectorChildren()
    {
        // Returns the list passed to setChildrenList, or null if none was set.
        return listChildren;
    }

    public void setCaption(String strCaption)
    {
        this.strCaption = strCaption;
    }

    public void setChildrenList(List listChildren)
    {
        this.listChildren = listChildren;
    }

    public void setFunction(String strFunction)
    {
        this.strFunction = strFunction;
    }

    public void setID(String strID)
    {
        this.strID = strID;
    }

    public void setPermission(int nPermission)
    {
        this.nPermission = nPermission;
    }

    @Override
    public String toString()
    {
        // The children list is printed through List.toString, which prints each child with this
        // method, so the whole subtree appears in one string.
        return "MDSMenu [strID=" + strID + ", strFunction=" + strFunction + ", strCaption=" + strCaption + ", nPermission="
                + nPermission + ", listChildren=" + listChildren + "]";
    }
}
