/*
 * Assigns an uppercase index letter to each brand menu, wires a letter side bar and item clicks to
 * the brand list, and binds the list to an adapter. The constructor only stores the fragment,
 * context and list and creates the message handler. initView must run before the list is shown,
 * because it creates the character parser that assignSortLetters needs and builds the adapter from
 * the same list passed to the constructor.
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

import java.util.List;

/**
 * 品牌菜单显示过程要有索引
 */
public class BrandSidebarHelper{
	Context context;
	ListView listView;
	ChooseBrandAdapter sidebarAdapter;
	private SideBar sideBar;
	private TextView letterHint;
	private String firstPath;
	private String secondPath;
	private CharacterParser characterParser;
	private MenuCountComparator countComparator;
	final VehicleMenuFragment menuFragment;
	String countryPath;
	Handler messageHandler;
	BrandLoadThread loadThread;
	MenuSortLetterComparator comparator;
	List menuList;
	List<Menu> brandMenus;
	
	/**
	 * Sets each menu's sort letter from the first character of getSelling on its caption: a
	 * leading "x" gives "X", and a leading digit or symbol gives "#". An empty getSelling result
	 * leaves that menu's letter unset.
	 */
	private List assignSortLetters(List temp){
		for(int i = 0; i < temp.size(); i ++){
			String str = characterParser.getSelling(((Menu)temp.get(i)).getCaption()); 
			if(!"".equals(str)){
				String sortString = str.substring(0, 1).toUpperCase();
				 if(sortString.matches("[A-Z]")){
				    ((Menu)temp.get(i)).setSortLetter(sortString.toUpperCase());
				 }else{
				    ((Menu)temp.get(i)).setSortLetter("#");
				 }
			}
		}
		return temp;
	}
	
	/**
	 * Creates the message handler and clears both paths; views, parser and comparators stay null
	 * until initView.
	 */
	public BrandSidebarHelper(VehicleMenuFragment fragment, Context context, List list){
		this.menuFragment = fragment;
		firstPath = "";
		secondPath = "";
		messageHandler = new MenuLoadHandler(this);
		this.context = context;
		this.brandMenus = list;
	}
	
	public void initView(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.profession);
		characterParser = CharacterParser.getInstance();
		comparator = new MenuSortLetterComparator();
		countComparator = new MenuCountComparator();
		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		letterHint = (TextView) rootView.findViewById(R.id.dialog);
	    // Strips the last four characters when "All/" occurs anywhere in the path, so
	    // "cars/eu/All/" becomes "cars/eu/".
	    if(menuFragment.countryPath.contains("All/")){
	    	countryPath = menuFragment.countryPath.substring(0,  menuFragment.countryPath.length() - "All/".length());
	    	DiagnosisLogger.logDebug(VehicleMenuFragment.TAG, "==NOAllCountryPath="+countryPath);
	    }else{
	    	countryPath = menuFragment.countryPath;
	    }
		sideBar.setTextView(letterHint);
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SectionSortListener(this));
		listView.setOnItemClickListener(new BrandItemClickListener(this));
		
		// Sorts letters in place on the list passed in, so brandMenus and menuList are the same
		// object.
		menuList = assignSortLetters(brandMenus);
		sidebarAdapter = new ChooseBrandAdapter(context, menuList, countryPath, true);
		listView.setAdapter(sidebarAdapter);
	}
	
}
