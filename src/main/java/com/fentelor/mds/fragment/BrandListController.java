/*
 * Builds the alphabetical brand list for ChooseBrandFragment. The constructor stores the fragment,
 * context and menu list and creates the BrandMenuHandler. initView then looks up the list, side
 * bar and hint views, and derives countryPath from the fragment's path. It tags every menu with a
 * sort letter, sorts by MenuSortLetterComparator and hands the result to a ChooseBrandAdapter.
 * initView must run before sortByLetter because it is what sets characterParser.
 */
package com.fentelor.mds.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.ChooseBrandAdapter;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.sort.CharacterParser;
import com.fentelor.mds.sort.MenuCountComparator;
import com.fentelor.mds.sort.MenuSortLetterComparator;
import com.fentelor.mds.sort.SideBar;
import com.fentelor.mds.xml.model.Menu;

import java.util.Collections;
import java.util.List;

public class BrandListController {
    MenuSortLetterComparator letterSorter;
    private CharacterParser characterParser;
    private SideBar sideBar;
    private MenuCountComparator pinyinComparator;
    private TextView letterHint;
    String pathSuffix;
    List sortedList;
    List<Menu> dataList;
    ListView listView;
    BrandMenuLoadThread brandListener;
    String emptyText;
    final ChooseBrandFragment fragment;
    ChooseBrandAdapter brandAdapter;
    Handler handler;
    Context context;
    String countryPath;

    public BrandListController(ChooseBrandFragment fragment, Context context, List dataList) {
    	this.fragment = fragment;
        this.pathSuffix = "";
        this.emptyText = "";
        // The handler exists from construction, so it is ready before initView wires any
        // listeners.
        this.handler = new BrandMenuHandler(this);
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Sorts nothing itself: it mutates each Menu in place and returns the same list object. The
     * caption is converted by getSelling and its first character is upper-cased. A letter A to Z
     * is kept and anything else becomes "#", so a result of "audi" gives "A" and "4x4" gives "#".
     * An empty result leaves that menu's letter unchanged.
     */
    private List sortByLetter(List dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            String selling = this.characterParser.getSelling(((Menu) dataList.get(i)).getCaption());
            if (!"".equals(selling)) {
                String toUpperCase = selling.substring(0, 1).toUpperCase();
                if (toUpperCase.matches("[A-Z]")) {
                    ((Menu) dataList.get(i)).setSortLetter(toUpperCase.toUpperCase());
                } else {
                    ((Menu) dataList.get(i)).setSortLetter("#");
                }
            }
        }
        return dataList;
    }

    /**
     * The comparators are built here; sortByLetter assigns letters and the list is then sorted by
     * the letter comparator.
     */
    public void initView(View view) {
        this.listView = (ListView) view.findViewById(R.id.country_lvcountry);
        this.characterParser = CharacterParser.getInstance();
        this.letterSorter = new MenuSortLetterComparator();
        this.pinyinComparator = new MenuCountComparator();
        this.sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        this.letterHint = (TextView) view.findViewById(R.id.dialog);
        // When the path contains "All/", the last four characters are cut off, so "Asia/All/"
        // becomes "Asia/". Otherwise the path is copied as is.
        if(fragment.countryPath.contains("All/"))
        {
        	int length = this.fragment.countryPath.length();
        	this.countryPath=fragment.countryPath.substring(0, length-4);
        	DiagnosisLogger.logDebug(ChooseBrandFragment.TAG, "==NOAllCountryPath="+this.countryPath);
        }
        else
        {
        	this.countryPath = fragment.countryPath;
        }
        // The side bar shows the touched letter in the dialog TextView while it is being dragged.
        this.sideBar.setTextView(this.letterHint);
        this.sideBar.setOnTouchingLetterChangedListener(new SectionSelectListener(this));
        this.listView.setOnItemClickListener(new BrandListItemClickListener(this));
        // sortedList and dataList are the same list, so the sort below also reorders the caller's
        // list.
        this.sortedList = sortByLetter(this.dataList);
        Collections.sort(this.sortedList, this.letterSorter);
        this.brandAdapter = new ChooseBrandAdapter(this.context, this.sortedList, this.countryPath, true);
        this.listView.setAdapter(this.brandAdapter);
    }
}
