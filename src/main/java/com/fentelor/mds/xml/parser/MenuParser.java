/*
 * Builds a tree of Menu objects from an XML menu file with a pull parser. Captions and active
 * notes are translated through the captions map by StrTableLoader.translate. parseMenus and
 * parseMenuFile each make one Menu per top-level menu start tag, then call parseChildMenus.
 * parseChildMenus reads nested menu elements recursively and attaches them to their parent when it
 * reaches that parent's end tag. parseMenus reads the file as is or, in offline mode, AES-decrypts
 * it with AppConfig.cipherKeyCopy; parseMenuFile always reads plain text. A parentMenu given to
 * the constructor becomes the parent of every top-level menu.
 */
package com.fentelor.mds.xml.parser;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.xml.model.Menu;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.filters.StringInputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 菜单列表
 *
 */
public class MenuParser {
    /**
     * Raw map from caption key to StrTable, of the kind StrTableLoader builds; it is passed to
     * every translate call.
     */
    private Map captions;
    /**
     * Set as the parent of each top-level menu; it stays null when the one-argument constructor is
     * used.
     */
    private Menu parentMenu;
    private static String logTag = MenuParser.class.getName();

    public MenuParser(Map captions) {
        this.captions = captions;
    }

    public MenuParser(Map captions, Menu parentMenu) {
        this.captions = captions;
        this.parentMenu = parentMenu;
    }

    /**
     *
     * @param filename
     *            菜单文件名
     */
    public List parseMenus(String filename) {
        if (filename == "" || filename.length() <= 0)
            return null;

        // An empty name returns null. Any later failure returns the list built so far, which is
        // empty when the stream could not be opened.
        InputStream is;
        List menus = new ArrayList();
        try {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            is = null;
            if (!AppConfig.offlineMode) {
                is = new FileInputStream(filename);
            } else {
                String input = null;
                byte[] plaintextBytes = FileUtils2.readFileBytesInDir(filename, "");
                if(plaintextBytes != null && !plaintextBytes.equals("")) {
                    try {
                        input = AesUtil.decryptAes(plaintextBytes, AppConfig.cipherKeyCopy);
                        // A null decryption result logs the path and returns the empty list
                        // straight away.
                        if(input == null){
                            DiagnosisLogger.logDebug(logTag, "===path==" + filename + "======DS===" + input);
                            return menus;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // If the file bytes were null or decryption threw, input stays null, is stays
                // null, and the check below returns the empty list.
                if (input != null) {
                    is = new StringInputStream(input);
                }
            }
            if (is == null) {
                return menus;
            }
            xmlParser.setInput(is, "UTF-8");

            Menu menu;
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                // getName is null for events other than tags, so only a start tag named menu does
                // anything. Exceptions thrown by nextTag are caught below, and the menus collected
                // so far are returned.
                String tagName = xmlParser.getName();

                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("menu".equals(tagName)) {
                            // --- menu ---
                            menu = new Menu();
                            if (this.parentMenu != null) {
                                menu.setParent(this.parentMenu);
                            }
                            // The raw caption key is kept separately as caption_id, next to the
                            // translated text.
                            menu.setCaption(StrTableLoader.translate(captions,
                                    xmlParser.getAttributeValue(null, "caption"))); // 菜单显示名称
                            menu.setCaption_id(xmlParser.getAttributeValue(null, "caption"));
                            menu.setFlag(xmlParser.getAttributeValue(null, "flag"));
                            menu.setPath(xmlParser.getAttributeValue(null,
                                    "path"));
                            menu.setIcon(xmlParser.getAttributeValue(null,
                                    "icon"));
                            menu.setVw_key(xmlParser
                                    .getAttributeValue(null, "vw_key"));
                            menu.setDisplay(xmlParser.getAttributeValue(null,
                                    "display"));
                            menu.setActiveNote(StrTableLoader.translate(captions,
                                    xmlParser.getAttributeValue(null, "active_note")));
                            // Steps past this menu's start tag, so parseChildMenus begins at its
                            // first child start tag, or at its own end tag when it has no
                            // children.
                            xmlParser.nextTag();
                            parseChildMenus(menu, xmlParser);

                            menus.add(menu);
                        }
                        break;
                }
                evtType = xmlParser.nextTag();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return menus;
    }

    /**
     * Consumes events up to and including the end tag of parentMenu, calling itself for each
     * nested menu so that each call stops at its own end tag. For example, with <menu a><menu
     * b/><menu c/></menu>, the call for a builds b (whose call returns at b's end tag), then c,
     * and at a's end tag sets a's children to [b, c]. Child menus do not receive the flag or
     * display attributes that top-level menus get.
     */
    protected void parseChildMenus(Menu parentMenu, XmlPullParser xmlParser) {
        Menu menu;
        try {
            int evtType = xmlParser.getEventType();

            List alSubMenu = new ArrayList();
            int count = 0;
            while (evtType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlParser.getName();
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        if ("menu".equals(tagName)) {
                            menu = new Menu();
                            menu.setParent(parentMenu);
                            menu.setCaption(StrTableLoader.translate(captions,
                                    xmlParser.getAttributeValue(null, "caption"))); // 菜单显示名称
                            menu.setCaption_id(xmlParser.getAttributeValue(null, "caption"));
                            menu.setPath(xmlParser.getAttributeValue(null,
                                    "path"));
                            menu.setIcon(xmlParser.getAttributeValue(null,
                                    "icon"));
                            menu.setVw_key(xmlParser
                                    .getAttributeValue(null, "vw_key"));
                            menu
                                    .setActiveNote(StrTableLoader.translate(captions,
                                            xmlParser.getAttributeValue(null,
                                                    "active_note")));
                            // Moves onto the child's first nested tag or its end tag before the
                            // recursive call reads the child's subtree.
                            xmlParser.nextTag();
                            parseChildMenus(menu, xmlParser);
                            count++;
                            alSubMenu.add(menu);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("menu".equals(tagName)) {
                            if (count > 0) {
                                // Under the XmlPullParser contract getAttributeCount returns -1 on
                                // an end tag, so in practice this branch goes on to set the
                                // children.
                                if (xmlParser.getAttributeCount() > 0) {
                                    break;
                                } else {
                                    parentMenu.setChilds((List) alSubMenu);
                                }
                            }
                            // Returns while the parser is still on this end tag; the caller's next
                            // nextTag moves past it. When there were no children, setChilds is not
                            // called.
                            return;
                        }
                        break;
                }
                evtType = xmlParser.nextTag();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * parse menu file
     *
     * @param filename
     *            菜单文件名
     */
    public List parseMenuFile(String filename) {
        if (filename == "" || filename.length() <= 0)
            return null;

        // Walks the file the same way parseMenus does, but always reads it as plain UTF-8 whatever
        // the offline setting. A missing file is caught and yields the empty list.
        FileInputStream fis = null;
        List menus = new ArrayList();
        try {
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance()
                    .newPullParser();

            fis = new FileInputStream(filename);
            if (fis == null) {
                return menus;
            }
            xmlParser.setInput(fis, "UTF-8");

            Menu menu;
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                String tagName = xmlParser.getName();

                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("menu".equals(tagName)) {
                            // --- menu ---
                            menu = new Menu();
                            if (this.parentMenu != null) {
                                menu.setParent(this.parentMenu);
                            }
                            menu.setCaption(StrTableLoader.translate(captions,
                                    xmlParser.getAttributeValue(null, "caption"))); // 菜单显示名称
                            menu.setCaption_id(xmlParser.getAttributeValue(null, "caption"));
                            menu.setFlag(xmlParser.getAttributeValue(null, "flag"));
                            menu.setPath(xmlParser.getAttributeValue(null,
                                    "path"));
                            menu.setIcon(xmlParser.getAttributeValue(null,
                                    "icon"));
                            menu.setVw_key(xmlParser
                                    .getAttributeValue(null, "vw_key"));
                            menu.setDisplay(xmlParser.getAttributeValue(null,
                                    "display"));
                            menu.setActiveNote(StrTableLoader.translate(captions,
                                    xmlParser.getAttributeValue(null, "active_note")));
                            xmlParser.nextTag();
                            parseChildMenus(menu, xmlParser);

                            menus.add(menu);
                        }
                        break;
                }
                evtType = xmlParser.nextTag();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return menus;
    }
}
