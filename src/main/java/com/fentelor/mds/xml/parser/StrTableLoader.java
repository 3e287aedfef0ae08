/*
 * Loads tab-separated translation tables into a map from key to StrTable, and looks up display
 * strings in such a map by the current language. Each line is split on tabs into key, Chinese text
 * and English text. Lines with fewer than three fields are skipped, and a repeated key keeps its
 * last line. loadStrTable reads the file as is or, in offline mode, decrypts it, writes the text
 * to a temporary file, reads that back and deletes it; loadStrTableFromFile always reads plain
 * text.
 */
package com.fentelor.mds.xml.parser;

import com.fentelor.mds.util.AesUtil;
import com.fentelor.mds.util.AppConfig;
import com.fentelor.mds.util.FileUtils2;
import com.fentelor.mds.xml.model.StrTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 翻译处理类
 */
public class StrTableLoader {
    /**
     * Chooses the column translate returns; any value other than the two it compares makes
     * translate return null for keys that are found.
     */
    public static String language = "中文";
    private static String logTag = StrTableLoader.class.getName();


    /**
     * Returns "" for a null key and the key itself when the map has no entry for it. For a found
     * entry it returns the chosen column with each literal backslash-n pair turned into a newline,
     * so "A\nB" stored in the file becomes two lines.
     */
    public static String translate(Map captions, String key) {

        if (key == null) {
            return "";
        }

        StrTable strTable = (StrTable) captions.get(key);
        String result = key;
        if (strTable != null) {
            String value = null;
            if ("中文".equals(language)) {
                value = strTable.getStrChinese();
            } else if ("English".equals(language)) {
                value = strTable.getStrEnglish();
            }
            if (value != null) {
                value = value.replace("\\n", "\n");
            }
            result = value;
        }
        return result;
    }

    public static Map loadStrTable(String strPath) {
        Map<String, StrTable> strMap = new HashMap<String, StrTable>();

        try {
            File file = new File(strPath);
            if (file.isFile() && file.exists()) {
                if(!AppConfig.offlineMode) {
                    InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
                    BufferedReader br = new BufferedReader(read);

                    String strLine;
                    while ((strLine = br.readLine()) != null) {
                        StrTable oTable = new StrTable();
                        // Fields after the third are ignored. For example, "K1<tab>zh<tab>en" maps
                        // K1 to a StrTable whose Chinese text is zh and whose English text is en.
                        String[] strSets = strLine.split("	");
                        if (strSets.length >= 3) {
                            oTable.setStrChinese(strSets[1]);
                            oTable.setStrEnglish(strSets[2]);
                            strMap.put(strSets[0], oTable);
                        }
                    }
                    read.close();
                    br.close();
                } else {
                    // An exception while reading or decrypting falls to the outer catch, which
                    // prints it and returns the map empty.
                    String input = AesUtil.decryptAes(FileUtils2.readFileBytesInDir(strPath, ""), AppConfig.cipherKeyCopy);

                    if (input != null) {
                        if(FileUtils2.writeStringToFile(input, "StrTable.tmp", AppConfig.userName)) {
                            // The path is built as AppConfig.userName followed directly by
                            // StrTable.tmp. If writeStringToFile returns false, loading is skipped
                            // and the map stays empty.
                            File tmpFile = new File(AppConfig.userName + "StrTable.tmp");
                            InputStreamReader read = new InputStreamReader(new FileInputStream(tmpFile), "UTF-8");
                            BufferedReader br = new BufferedReader(read);


                            String strLine;
                            while ((strLine = br.readLine()) != null) {
                                StrTable oTable = new StrTable();
                                String[] strSets = strLine.split("	");
                                if (strSets.length >= 3) {
                                    oTable.setStrChinese(strSets[1]);
                                    oTable.setStrEnglish(strSets[2]);
                                    strMap.put(strSets[0], oTable);
                                }
                            }
                            read.close();
                            br.close();

                            // The temporary file is removed only after every line has been read
                            // into the map.
                            tmpFile.delete();
                        }
                    }
                }
            } else {
                System.out.println("找不到指定的文件");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
        return strMap;
    }

    /**
     * Parses like the plain branch of loadStrTable but ignores offline mode. A path that is not an
     * existing file prints a message and returns an empty map.
     */
    public static Map loadStrTableFromFile(String strPath) {
        Map<String, StrTable> strMap = new HashMap<String, StrTable>();

        try {
            File file = new File(strPath);
            if (file.isFile() && file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader br = new BufferedReader(read);

                String strLine;
                while ((strLine = br.readLine()) != null) {
                    StrTable oTable = new StrTable();
                    String[] strSets = strLine.split("	");
                    if (strSets.length >= 3) {
                        oTable.setStrChinese(strSets[1]);
                        oTable.setStrEnglish(strSets[2]);
                        strMap.put(strSets[0], oTable);
                    }
                }
                read.close();
                br.close();
            } else {
                System.out.println("找不到指定的文件");
            }
        } catch (Exception e) {
            System.out.println("读取文件内容出错");
            e.printStackTrace();
        }
        return strMap;
    }

}
