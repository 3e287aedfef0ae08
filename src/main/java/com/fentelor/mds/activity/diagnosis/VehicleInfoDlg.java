/*
 * Builds the vehicle-information screen from a UIShowData passed in the intent. onCreate reads
 * that data and any "group" parameters. onSuccess then turns the XML group map into a tree of
 * group and item nodes, either limited to the requested top-level groups or filtered by an entry
 * in MapCache.otherMap. collectCheckedNodes flattens that tree in preorder, and one of two fill
 * methods turns the nodes into rows, each item's text taken from a parsed protocol frame matched
 * by ID. The action button passes the rows to InfoChecker and reports the outcome in a toast.
 */
package com.fentelor.mds.activity.diagnosis;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.ECUInfoAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.ChildInfo;
import com.fentelor.mds.model.ECUInfo;
import com.fentelor.mds.model.GroupInfo;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.ProtocolHeader;
import com.fentelor.mds.model.ProtocolTwoBody;
import com.fentelor.mds.model.TreeNode;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.model.EcuInfo;
import com.fentelor.mds.xml.model.EcuInformationGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.fentelor.mds.xml.parser.InfoChecker;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 车辆信息对话框
 * 
 */
public class VehicleInfoDlg extends BaseActivity implements View.OnClickListener {
	private static String TAG = VehicleInfoDlg.class.getName();
	@ViewInject(R.id.title)
	private EllipSizeTextView titleView;
	@ViewInject(R.id.vehicle_info_text)
	private TextView vehicleInfoText;
	@ViewInject(R.id.vehicle_info_layout)
	private LinearLayout vehicleInfoLayout;
	private HorizontalScrollView scrollView;
	private Button actionButton;
	private ListView vehicleListView;
	/**
	 * Rows for the list adapter: "title" header rows, "group" caption rows and item rows. The list
	 * is rebuilt on each onSuccess call and handed to InfoChecker by the action button.
	 */
	private List resultList;// 结果集
	private IntentTitleLeader titleLeader;
	/**
	 * Selects the grouped layout in onSuccess. It is set by a "group" parameter in onCreate or by
	 * a non-empty "group" entry in the filter map, and never cleared.
	 */
	private boolean hasGroupFilter = false;
	/**
	 * Intent data; its parameter strings supply both the group IDs and the protocol frames that
	 * buildEcuInfo reads.
	 */
	private UIShowData showData;
	/**
	 * Top-level group IDs from comma-split "group" parameters; when empty, buildGroupTree keeps
	 * every top-level group.
	 */
	private List groupNames;

	/**
	 * 构造车辆信息项
	 * 
	 * @param treeNode
	 * @param mapEcuInfo
	 * @return
	 */
	private ECUInfo buildEcuInfo(TreeNode treeNode, Map mapEcuInfo) {
		// Returns a row only when the node's ID is found in the XML map and some type-0 parameter
		// frame carries a body with the same numeric ID. Otherwise it returns null and the caller
		// drops the item.
		ECUInfo ecuInfo = null;
		ProtocolTwoBody twoBody = null;
		Vector vecBuf;
		// 根据ID号找到对应的车辆信息
		String strID = treeNode.getChildInfo().getStrID();
		EcuInfo e = findEcuInfo(mapEcuInfo, strID);
		if (e != null) {
			ecuInfo = new ECUInfo();
			ecuInfo.setStrId(strID);
			// 车辆信息项的标题
			ecuInfo.setStrCaption(e.getStrCaption());
			if (showData != null) {
				// Each parameter string is parsed, and only type-0 parameters name a cached frame
				// buffer through their value.
				for (int num = 0; num < showData.getVectorValue().size(); num++) {
					ParamInfo p = (ParamInfo) ProtocolUtil
							.parseFunctionParam((String) showData
									.getVectorValue().get(num));
					int iType = p.getType();
					if (iType == 0) {
						Vector vec_recv = MapCache
								.getVector(((ParamInfo) p).getValue());
						ProtocolHeader header = new ProtocolHeader();
						Vector vector = new Vector();
						// Fills header and vector with the frame's bodies; the bodies are read
						// only when parsing succeeds.
						boolean parseTwoBodyFrame = ProtocolUtil
								.parseTwoBodyFrame(vec_recv, header, vector);
						if (parseTwoBodyFrame) {
							int size = vector.size();
							for (int i = 0; i < size; i++) {
								String strnumber = "";
								ECUInfo ecuInfo2 = new ECUInfo();
								ecuInfo2.setStrId(String.valueOf(i + 1));
								twoBody = (ProtocolTwoBody) vector.get(i);
								Vector vectoridData = twoBody.getIDData()
										.getVectorValue();
								strnumber = ProtocolUtil
										.vectorToString(vectoridData);
								// Empty IDs count as 0 and both sides go through Integer.parseInt,
								// so "007" matches "7". A non-numeric ID throws
								// NumberFormatException out of this method.
								if (strnumber.equals("")) {
									strnumber = "0";
								}
								strnumber = String.valueOf(Integer
										.parseInt(strnumber));
								DiagnosisLogger.logDebug(TAG, "===strnumber="
										+ strnumber);
								if (strID.equals("")) {
									strID = "0";
								}
								strID = String.valueOf(Integer.parseInt(strID));

								// The first matching body wins: its state data becomes text, its
								// comma-separated entries are resolved through FunctionList's
								// string table, and the row is returned at once.
								if (strID.equals(strnumber)) {
									vecBuf = twoBody.getStateData()
											.getVectorValue();
									String strDataShow = ProtocolUtil
											.vectorToString(vecBuf);
									Map strList = FunctionList.getMapStrTable();
									String resolveCommaList = ProtocolUtil
											.resolveCommaList(strDataShow,
													strList);

									ecuInfo.setStrInformation(resolveCommaList);

									return ecuInfo;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * 在信息组的Map中根据ID找到车辆信息EcuInfo对象
	 * 
	 * @param mapEcuinformationGroup
	 * @param nID
	 * @return
	 */
	public static EcuInfo findEcuInfo(Map mapEcuinformationGroup, String nID) {
		// Depth-first search that checks each group's own items before its sub-groups and returns
		// the first hit in map iteration order. It returns null when no group holds the ID.
		Set set = mapEcuinformationGroup.entrySet();
		Iterator iter = set.iterator();
		EcuInfo e = null;
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			EcuInformationGroup ew = (EcuInformationGroup) entry.getValue();
			Map mapEcuInfo = ew.getMapEcuInfo();
			if (mapEcuInfo != null) {
				e = (EcuInfo) mapEcuInfo.get(nID);
				if (e != null)
					return e;
			}
			Map mapSub = ew.getMapSubEcuInformationGroup();
			if (mapSub == null)
				continue;
			e = findEcuInfo(mapSub, nID);
			if (e != null)
				return e;
		}
		return null;
	}

	/**
	 * 车辆信息的规则构建信息树，将ListView以ExpandListView的形式显示出来
	 * 
	 * @param mapEcuinformationGroup
	 *            带建树的信息组Map
	 * @param iTreeLevel
	 *            树的深度
	 * @param groupNames
	 *            车辆信息功能过滤所传过来的组ID(XML中的)，每节点和XML中一一对应
	 * @return 返回构建好的车辆信息树(集合TreeNode)
	 */
	private ArrayList buildGroupTree(Map mapEcuinformationGroup, int iTreeLevel,
			List groupNames) {
		// Creates one node per group at level iTreeLevel. Its items become checked leaves one
		// level deeper, followed by its recursively built sub-groups, so within a group items
		// always come before sub-groups.
		ArrayList arrList = new ArrayList();
		Set set = mapEcuinformationGroup.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			EcuInformationGroup ecuInfGroup = (EcuInformationGroup) entry
					.getValue();
			GroupInfo g = new GroupInfo();
			g.setStrID(ecuInfGroup.getID());
			g.setStrCaption(ecuInfGroup.getCaption());
			g.setbChecked(false);
			TreeNode treeNodeGroup = new TreeNode(g.getStrCaption());
			treeNodeGroup.setLevel(iTreeLevel);
			treeNodeGroup.setGroupInfo(g);
			// 只添加一级组中所涉及到的功能组ID
			if (iTreeLevel == 0) {
				// Only level 0 is filtered: with groupNames ["2"] and top groups "1" and "2", only
				// "2" is returned. Deeper calls pass groupNames on, but it has no effect there.
				if (groupNames != null && groupNames.size() != 0) {
					for (int j = 0; j < groupNames.size(); j++) {
						if (((String) groupNames.get(j)).equals(g.getStrID())) {
							arrList.add(treeNodeGroup);
							break;
						}
					}
				} else if (groupNames == null || groupNames.size() == 0) {
					arrList.add(treeNodeGroup);
				}
			} else {
				// 二级节点直接添加
				arrList.add(treeNodeGroup);
			}

			if (ecuInfGroup.getMapEcuInfo() != null) {
				Set ecuSet = ecuInfGroup.getMapEcuInfo().entrySet();
				Iterator ecuIter = ecuSet.iterator();
				while (ecuIter.hasNext()) {
					EcuInfo e = ((Map.Entry<String, EcuInfo>) ecuIter.next())
							.getValue();
					ChildInfo childInfo = new ChildInfo();
					childInfo.setStrID(e.getnID());
					childInfo.setStrCaption(e.getStrCaption());
					childInfo.setbChecked(true);
					TreeNode trNode = new TreeNode(childInfo.getStrCaption());
					trNode.setHasParent(true);
					trNode.setLevel(iTreeLevel + 1);
					trNode.setChildInfo(childInfo);
					trNode.setParentNode(treeNodeGroup);
					treeNodeGroup.addChild(trNode);
				}
			}
			if (ecuInfGroup.getMapSubEcuInformationGroup() != null) {
				ArrayList arrSub = buildGroupTree(
						ecuInfGroup.getMapSubEcuInformationGroup(),
						iTreeLevel + 1, groupNames);
				// Sub-group nodes come back as top-level entries of the recursive call and are
				// re-parented here under this group.
				for (int i = 0; i < arrSub.size(); i++) {
					TreeNode trNode = (TreeNode) arrSub.get(i);
					trNode.setParentNode(treeNodeGroup);
					trNode.setHasParent(true);
					treeNodeGroup.addChild(trNode);
				}
			}
		}
		return arrList;
	}

	/**
	 * 车辆信息的选择功能过滤建信息树，将ListView以ExpandListView的形式显示出来(满足选择车辆信息指定功能)
	 * 
	 * @param mapEcuinformationGroup
	 * @param iTreeLevel
	 * @param groupNames
	 * @return
	 */
	private ArrayList buildFilteredTree(Map mapEcuinformationGroup,
			int iTreeLevel, List groupNames, Map filterMap) {
		// Works like buildGroupTree, except that the group filter applies at every level and
		// filterMap decides which items and sub-groups survive under each matched group.
		ArrayList arrList = new ArrayList();
		ArrayList arrSub;
		Set set = mapEcuinformationGroup.entrySet();
		Iterator iter = set.iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			EcuInformationGroup ecuInfGroup = (EcuInformationGroup) entry
					.getValue();
			// Stays empty unless the group's ID is found in groupNames, so an unmatched or
			// unfiltered group looks up its items and sub-groups under the empty key.
			String groupID = (String) "";
			GroupInfo g = new GroupInfo();
			g.setStrID(ecuInfGroup.getID());
			g.setStrCaption(ecuInfGroup.getCaption());
			g.setbChecked(false);
			TreeNode treeNodeGroup = new TreeNode(g.getStrCaption());
			treeNodeGroup.setLevel(iTreeLevel);
			treeNodeGroup.setGroupInfo(g);
			// 只添加一级组中所涉及到的功能组ID
			if (groupNames != null && groupNames.size() != 0) {
				for (int j = 0; j < groupNames.size(); j++) {
					if (((String) groupNames.get(j)).equals(g.getStrID())) {
						arrList.add(treeNodeGroup);
						groupID = (String) g.getStrID();
						break;
					}
				}
			} else if (groupNames == null || groupNames.size() == 0) {
				arrList.add(treeNodeGroup);
			}

			if (ecuInfGroup.getMapEcuInfo() != null) {
				Iterator CeuInfiterator = ecuInfGroup.getMapEcuInfo()
						.entrySet().iterator();
				arrSub = new ArrayList();
				// With a non-empty ID list, only items whose nID appears in it become leaves; with
				// no list, every item does. Example: filterMap {"A": ["x","y"]} keeps only items x
				// and y of group A.
				List EcuIdsList = (List) filterMap.get(groupID);
				while (CeuInfiterator.hasNext()) {
					Map.Entry CeuInfentry = (Map.Entry) CeuInfiterator.next();
					EcuInfo e = (EcuInfo) CeuInfentry.getValue();
					if (EcuIdsList != null && EcuIdsList.size() != 0) {
						for (int j = 0; j < EcuIdsList.size(); j++) {
							if (e.getnID().equals(EcuIdsList.get(j))) {
								ChildInfo childInfo = new ChildInfo();
								childInfo.setStrID(e.getnID());
								childInfo.setStrCaption(e.getStrCaption());
								childInfo.setbChecked(true);
								TreeNode trNode = new TreeNode(childInfo
										.getStrCaption());
								trNode.setHasParent(true);
								trNode.setLevel(iTreeLevel + 1);
								trNode.setChildInfo(childInfo);
								trNode.setParentNode(treeNodeGroup);
								treeNodeGroup.addChild(trNode);
							}
						}
					} else {
						ChildInfo childInfo = new ChildInfo();
						childInfo.setStrID(e.getnID());
						childInfo.setStrCaption(e.getStrCaption());
						childInfo.setbChecked(true);
						TreeNode trNode = new TreeNode(childInfo.getStrCaption());
						trNode.setHasParent(true);
						trNode.setLevel(iTreeLevel + 1);
						trNode.setChildInfo(childInfo);
						trNode.setParentNode(treeNodeGroup);
						treeNodeGroup.addChild(trNode);
					}
				}
			}
			if (ecuInfGroup.getMapSubEcuInformationGroup() != null) {
				Map mapSubEcuInfoGroup = ecuInfGroup
						.getMapSubEcuInformationGroup();
				arrSub = new ArrayList();
				// The same list also filters sub-groups by ID, so in that example only sub-groups
				// x or y of A survive.
				arrSub = buildFilteredTree(mapSubEcuInfoGroup, iTreeLevel + 1,
						(List) filterMap.get(groupID), filterMap);
				for (int i = 0; i < arrSub.size(); i++) {
					TreeNode trNode = (TreeNode) arrSub.get(i);
					trNode.setParentNode(treeNodeGroup);
					trNode.setHasParent(true);
					treeNodeGroup.addChild(trNode);
				}
			}
		}
		return arrList;
	}

	/**
	 * 当原XML文件中有组信息时进行构建
	 * 
	 * @param arrList
	 * @param Ecuinfmap
	 */
	private void fillResultWithGroups(List arrList, Map Ecuinfmap) {
		// Walks the preorder list from collectCheckedNodes. Each group node adds a "group" caption
		// row, and each leaf adds its item row when buildEcuInfo finds data.
		for (int i = 0; i < arrList.size(); i++) {
			TreeNode treeNode = (TreeNode) arrList.get(i);
			if (treeNode.getHasChild()) {
				ECUInfo ecuInfo = new ECUInfo();
				ecuInfo.setStrId("group");
				ecuInfo.setStrCaption(treeNode.getTitle());
				resultList.add(ecuInfo);
				// A column-title row follows the caption only when the next node is a leaf, that
				// is, when the group's first collected descendant is an item rather than a
				// sub-group.
				if (!((TreeNode) arrList.get(i + 1)).getHasChild()) {
					ecuInfo = new ECUInfo();
					ecuInfo.setStrId("title");
					ecuInfo.setStrCaption(getResources().getString(
							R.string.str_vehicle_info_head));
					ecuInfo.setStrInformation(getResources().getString(
							R.string.str_vehicle_info_xinxi));
					resultList.add(ecuInfo);

				}
			} else {
				ECUInfo ecuInfo = buildEcuInfo(treeNode, Ecuinfmap);
				if (ecuInfo != null) {
					resultList.add(ecuInfo);
				}
			}
		}

	}

	/**
	 * 当原XML文件中没有组信息时进行构建
	 * 
	 * @param arrList
	 * @param Ecuinfmap
	 */
	private void fillResultFlat(List arrList, Map Ecuinfmap) {
		// Adds a single title row first, then item rows for leaves only; group nodes in the list
		// add nothing.
		ECUInfo ecuInfo = new ECUInfo();
		ecuInfo.setStrId("title");
		ecuInfo.setStrCaption(getResources().getString(
				R.string.str_vehicle_info_head));
		ecuInfo.setStrInformation(getResources().getString(
				R.string.str_vehicle_info_xinxi));
		resultList.add(ecuInfo);
		for (int i = 0; i < arrList.size(); i++) {
			TreeNode treeNode = (TreeNode) arrList.get(i);
			if (!treeNode.getHasChild()) {
				ecuInfo = buildEcuInfo(treeNode, Ecuinfmap);
				if (ecuInfo != null) {
					resultList.add(ecuInfo);
				}
			}
		}
	}

	/**
	 * 构造车辆信息列表并显示
	 */
	private void onSuccess() {
		// Must run after onCreate has set showData, groupNames and vehicleListView. Each call
		// replaces resultList and the adapter.
		resultList = new ArrayList();
		ArrayList arrList = new ArrayList();
		TreeNode treeNode = null;
		Map functionMap = new TreeMap();
		List functionList = null;
		Map filterMap = new TreeMap();
		Map otherMap = MapCache.otherMap;
		List filterList = new ArrayList();
		int filterFlagType = 1;
		// 每项按"="和"-"拆分，第一段为键
		if (otherMap != null) {
			List defaultList = new ArrayList();
			DiagnosisLogger.logDebug(TAG, "==getfunctionID="
					+ showData.getFunctionID());
			defaultList = (List) otherMap.get(showData.getFunctionID());
			if (defaultList != null) {
				for (int i = 0; i < defaultList.size(); i++) {
					String tempStr = (String) defaultList.get(i);
					// Example: "A=x-y=z" gives key "A" and the list [x, y, z], while a string
					// without "=" gives its whole text as the key and an empty list. A repeated
					// key keeps the last entry.
					String[] Str = tempStr.split("=");
					List Slist = new ArrayList();
					for (int j = 1; j < Str.length; j++) {
						String[] arr;
						arr = Str[j].split("-");
						for (int k = 0; k < arr.length; k++) {
							Slist.add(arr[k]);
						}
					}
					functionMap.put(Str[0], Slist);
				}
				// Only the "group" entry names top-level groups; the other keys are group IDs
				// mapped to the IDs kept under them.
				functionList = (List) functionMap.get("group");
			}
		}
		// A non-empty "group" entry switches to the filtered tree and the grouped layout. functionMap
		// then serves as the filter map.
		if (functionList != null && functionList.size() != 0) {
			filterFlagType = 0;
		}
		Map Ecuinfmap = new TreeMap();
		List ArrEcuID = new ArrayList();
		List filterIDList = new ArrayList();
		if (filterFlagType == 0) {
			hasGroupFilter = true;
			arrList = buildFilteredTree(FunctionList.getMapECUInformation(), 0,
					functionList, functionMap);
		} else {
			// 构建信息树
			arrList = buildGroupTree(FunctionList.getMapECUInformation(), 0,
					groupNames);
		}
		// Groups without any checked descendant come back as an empty list and are skipped.
		for (int i = 0; i < arrList.size(); i++) {
			treeNode = (TreeNode) arrList.get(i);
			ArrayList tempList = collectCheckedNodes(treeNode);
			if (tempList.size() != 0)
				filterIDList.addAll(tempList);
		}
		// hasGroupFilter may already be true from onCreate, so a "group" parameter alone also
		// selects the grouped layout for buildGroupTree's result.
		if (!hasGroupFilter)
			fillResultFlat(filterIDList, FunctionList.getMapECUInformation());
		else
			fillResultWithGroups(filterIDList,
					FunctionList.getMapECUInformation());
		// 设置适配器
		ECUInfoAdapter adapter = new ECUInfoAdapter(this, resultList);
		vehicleListView.setAdapter(adapter);
	}

	/**
	 * 处理选中的功能信息，并添加到链表中
	 */
	private ArrayList collectCheckedNodes(TreeNode treeNode) {
		// Returns a group followed by the collected nodes of its subtree in preorder, or a checked
		// leaf alone. A group whose subtree yields nothing is removed again by the size check
		// below, so empty groups vanish. Exceptions are printed and whatever was gathered so far
		// is returned.
		ArrayList arrList = new ArrayList();
		try {
			if (treeNode.getHasChild()) {
				arrList.add(treeNode);
				Log.e("list", "add node1  " + arrList.size());
				ArrayList arrChild = treeNode.getChildNodes();
				for (int i = 0; i < arrChild.size(); i++) {
					ArrayList tempList = collectCheckedNodes((TreeNode) arrChild
							.get(i));
					if (tempList.size() != 0) {
						arrList.addAll(tempList);
						Log.e("list", "add node2  " + arrList.size());
					}
				}
			} else {
				if (treeNode.getChildInfo().isbChecked()) {
					arrList.add(treeNode);
					Log.e("list", "add node3  " + arrList.size());
				}
			}

			if (arrList.size() == 1 && treeNode.getHasChild()) {
				arrList.remove(arrList.size() - 1);
				Log.e("list", "remove node  " + arrList.size());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrList;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_button:
			// 确认信息查询
			if (InfoChecker.check(resultList, "vehicleInfo", "VEHICLEINFO")) {
				// A toast duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(VehicleInfoDlg.this,
						getString(R.string.toast_confirm_query_success), 0)
						.show();
			} else {
				Toast.makeText(VehicleInfoDlg.this,
						getString(R.string.toast_confirm_query_fail), 0).show();
			}
			break;
		case R.id.title_back_rl:
			//返回
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_info_dlg);
		//注入
		ViewUtils.inject(this);
		actionButton = (Button) findViewById(R.id.action_button);
		showLeftImage();
		setLeftImage(R.drawable.back);
		setClickListeners();
		vehicleListView = (ListView) findViewById(R.id.vehicle_result_list);
		scrollView = (HorizontalScrollView) findViewById(R.id.speed_scroll_view);
		// 底部按钮的文本信息
		actionButton
				.setText(getResources().getString(R.string.str_select_partial));
		// 得到信息类对象
		showData = (UIShowData) getIntent().getSerializableExtra("UIShowData");
		titleLeader = showData.getTitleLeader();
		groupNames = new ArrayList();
		if (showData != null) {
			for (int i = 0; i < showData.getVectorValue().size(); i++) {
				String paramInfo = (String) showData.getVectorValue().get(i);
				ParamInfo p = (ParamInfo) ProtocolUtil
						.parseFunctionParam(paramInfo);
				// Type-5 parameters labelled "group" carry comma-separated group IDs; for example,
				// "3,5" adds "3" and "5" and switches to the grouped layout.
				if (p.getType() == 5 && p.getLabel() != null
						&& p.getLabel().equals("group")
						&& p.getValue() != null) {
					String groupId = p.getValue().toString();
					String[] ArrgroupId = groupId.split(",");
					for (int j = 0; j < ArrgroupId.length; j++) {
						DiagnosisLogger.logInfo("com.fentelor.mds.d80",
								"--Group[j]---" + ArrgroupId[j]);
						groupNames.add(ArrgroupId[j]);
						hasGroupFilter = true;
					}
				}
			}
		}

		// Any exception while filling the title or the vehicle text is swallowed, so onSuccess
		// still runs.
		try {
			setTitleText(titleLeader.getTitleString());
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);
			String vehicle_info = showData.getVehicle_info();
			// Empty vehicle text hides the whole text layout.
			if (vehicle_info.length() != 0) {
				vehicleInfoText.setText(vehicle_info);

			} else
				vehicleInfoLayout.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		// Builds and shows the rows synchronously during creation, after showData and groupNames
		// are set.
		this.onSuccess();
	}
}
