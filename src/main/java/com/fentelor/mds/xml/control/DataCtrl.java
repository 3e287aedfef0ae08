/*
 * Adds no members; it carries only the properties inherited from CustomCtrl.
 */
package com.fentelor.mds.xml.control;

public class DataCtrl extends CustomCtrl{
}
