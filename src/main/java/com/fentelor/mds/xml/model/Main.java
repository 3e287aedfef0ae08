/*
 * Holds the root MDSMenu and the list of included xml file names; both are null until their
 * setters run and are returned by reference.
 */
package com.fentelor.mds.xml.model;

import java.util.List;

public class Main
{
    public Main()
    {
        
    }
    
    private MDSMenu mainMenu;
    
    /**
     * 被包含的xml文件名集合
     */
    private List listIncludeFile;

    public List getListIncludeFile()
    {
        return listIncludeFile;
    }

    public MDSMenu getMainMenu()
    {
        return mainMenu;
    }

    public void setListIncludeFile(List listIncludeFile)
    {
        this.listIncludeFile = listIncludeFile;
    }

    public void setMainMenu(MDSMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }
}
