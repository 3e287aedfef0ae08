/*
 * Builds a checkable tree of data streams from the data stream groups in FunctionList and starts
 * ShowDataStreamDataDlg with whatever the user ticked. onCreate reads the function ID, label, read
 * rate and group names from the UIShowData parameters. It then picks the visible groups and
 * streams from one of three sources: the menu list in the "scan_function" protocol map, the
 * entries that MapCache.otherMap holds for the current function ID, or the group names. One of the
 * three buildTreeNodes* methods turns the groups into TreeNode lists for TreeListAdapter. On
 * start, onClick gathers the checked nodes into SelectedItemsHolder.items.
 */
package com.fentelor.mds.activity.diagnosis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentelor.mds.R;
import com.fentelor.mds.adapter.TreeListAdapter;
import com.fentelor.mds.base.BaseActivity;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.core.MapCache;
import com.fentelor.mds.model.ChildInfo;
import com.fentelor.mds.model.GroupInfo;
import com.fentelor.mds.model.IntentTitleLeader;
import com.fentelor.mds.model.TreeNode;
import com.fentelor.mds.model.UIShowData;
import com.fentelor.mds.util.NetworkUtils;
import com.fentelor.mds.util.ProtocolUtil;
import com.fentelor.mds.view.EllipSizeTextView;
import com.fentelor.mds.xml.model.DataStream;
import com.fentelor.mds.xml.model.DataStreamGroup;
import com.fentelor.mds.xml.model.FunctionList;
import com.fentelor.mds.xml.model.ParamInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

/**
 * 选择数据流对话框
 */
public class DataStreamSelectDlg extends BaseActivity {
	@ViewInject(R.id.id_dataStreamSelectDlg_startButton)
	private Button startButton;// 开始按钮
	@ViewInject(R.id.id_toolBar_top_title)
	private EllipSizeTextView titleView;
	@ViewInject(R.id.id_textView_vehide_info)
	private TextView vehicleInfoView;
	@ViewInject(R.id.id_layout_vehicle)
	private LinearLayout vehicleInfoLayout;
	/**
	 * Filled in onCreate from the incoming UIShowData and forwarded as extras when the start
	 * button launches the next screen.
	 */
	private IntentTitleLeader titleLeader;
	private String vehicleInfo;
	private String useLabel;// 标签信息
	private String readRate;// 采样速率
	private String functionId;// 功能对象ID
	private ExpandableListView groupListView = null;
	private ExpandableListView childListView = null;
	private ListView listView = null;
	TreeListAdapter treeAdapter;
	/**
	 * State of the title bar select-all toggle. It starts false, so the first tap checks every
	 * node.
	 */
	private boolean allChecked = false;
	/**
	 * Group IDs from a type 5 parameter labelled "group". They filter the top level only when
	 * neither the menu nor the cache supplies any groups.
	 */
	private List groupNames = new ArrayList();
	/**
	 * The "scan_function" protocol map. When its ID_MENU_DATA_STREAM list is non-empty, it becomes
	 * the item source passed to buildTreeNodesByMenu.
	 */
	Map localDataStreamMap;
	/**
	 * Fallback sampling rate, used when the parameter is missing or empty and, at start, also when
	 * it is "0".
	 */
	private String defaultReadRate = "10";
	private static String logTag = DataStreamSelectDlg.class.getName();

	/**
	 * 在数据流组及其子组中递归查找指定ID的数据流
	 * 
	 * @param dataStreamGroup
	 * @param id
	 * @return 找到的数据流，未找到返回null
	 */
	public static DataStream findDataStream(Map dataStreamGroup, String id) {
		// Depth-first search in map iteration order. A group's own streams are checked before its
		// subgroups, so a direct stream wins over a deeper one with the same ID. An empty map, or
		// no match anywhere, returns null.
		DataStream dataStream = null;
		Set groupEntrys = dataStreamGroup.entrySet();
		for (Iterator iter = groupEntrys.iterator(); iter.hasNext();) {
			Map.Entry groupentry = (Entry) iter.next();
			DataStreamGroup tempDataStreamGroup = (DataStreamGroup) groupentry.getValue();
			Map mapDataStream = tempDataStreamGroup.getMapDataStream();

			if (null != mapDataStream) {// 如果当前group下面有dataStream
				dataStream = (DataStream) mapDataStream.get(id);
				if (dataStream != null) {
					return dataStream;
				}
			}

			Map mapSubDataStreamGroup = tempDataStreamGroup.getMapSubDataStreamGroup();
			if (null == mapSubDataStreamGroup) {
				continue;// 如果当前group下面没有子group,继续下一个
			}
			// A null result from the subtree falls through, and the loop goes on to the next
			// sibling group.
			dataStream = findDataStream(mapSubDataStreamGroup, id);
			if (dataStream != null) {
				return dataStream;
			}
		}
		return dataStream;// 如果在所有的group下面都没有找到，返回null
	}

	/**
	 * 将数据流组转化成treenode，第一层只保留指定的组
	 * 
	 * @param dataStreamGroup
	 * @param level
	 * @param resultGroup
	 * @return
	 */
	private ArrayList<TreeNode> buildTreeNodes(Map dataStreamGroup, int level, List resultGroup) {
		// Returns the nodes for one level. At level 0 a group is kept only if its ID is in
		// resultGroup, or always if resultGroup is null or empty. Deeper levels keep every group,
		// because resultGroup is only checked at level 0. Example: top groups A and B with
		// resultGroup [B] return just B, with its whole subtree.
		ArrayList<TreeNode> treeNodeList = new ArrayList<TreeNode>();

		Set groupEntrys = dataStreamGroup.entrySet();
		for (Iterator iter = groupEntrys.iterator(); iter.hasNext();) {
			Map.Entry groupentry = (Entry) iter.next();
			DataStreamGroup tempDataStreamGroup = (DataStreamGroup) groupentry.getValue();
			// 设置groupinfo属性
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setStrID(tempDataStreamGroup.getStrID());
			groupInfo.setStrCaption(tempDataStreamGroup.getStrCaption());
			groupInfo.setbChecked(false);

			// 设置一个treenode属性
			TreeNode parentNode = new TreeNode(groupInfo.getStrCaption());
			parentNode.setLevel(level);
			parentNode.setGroupInfo(groupInfo);

			// The filter only decides whether the node is returned. Its subgroups and streams are
			// built and attached either way.
			if (level == 0) {// 第一层级，为组
				if (resultGroup != null && resultGroup.size() != 0) {
					for (int j = 0; j < resultGroup.size(); j++) {
						if (((String) resultGroup.get(j)).equals(groupInfo.getStrID())) {
							treeNodeList.add(parentNode);
							break;
						}
					}
				} else {
					if (resultGroup == null || resultGroup.size() == 0) {
						treeNodeList.add(parentNode);
					}
				}
			} else
				treeNodeList.add(parentNode);

			// 设置二层级，为组或者item
			if (tempDataStreamGroup.getMapSubDataStreamGroup() != null) {
				Map subDataStreamGroup = tempDataStreamGroup.getMapSubDataStreamGroup();
				// Each child node from the recursive call is linked to this parent and appended in
				// the order returned.
				ArrayList childNodes = buildTreeNodes(subDataStreamGroup, level + 1, resultGroup);

				Iterator iterator = childNodes.iterator();
				while (iterator.hasNext()) {
					TreeNode childNode = (TreeNode) iterator.next();
					childNode.setParentNode(parentNode);
					childNode.setHasParent(true);
					parentNode.addChild(childNode);

				}// 树形递归，树节点调用函数本身

			}
			// Stream leaves are added after the subgroup nodes, so inside a group the subgroups
			// come first.
			if (tempDataStreamGroup.getMapDataStream() != null) {// 第三层为item
				Iterator iterator = tempDataStreamGroup.getMapDataStream().entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry condatastreamEntry = (Entry) iterator.next();
					DataStream condatastream = (DataStream) condatastreamEntry.getValue();

					ChildInfo childInfo = new ChildInfo();
					childInfo.setStrID(condatastream.getID());
					childInfo.setStrCaption(condatastream.getCaption());
					childInfo.setbChecked(false);

					// 设置一个treenode属性
					TreeNode childNode = new TreeNode(childInfo.getStrCaption());
					childNode.setHasParent(true);
					childNode.setLevel(level + 1);
					childNode.setChildInfo(childInfo);
					childNode.setParentNode(parentNode);
					parentNode.addChild(childNode);
				}
			}
		}
		return treeNodeList;
	}

	/**
	 * 按组ID及各组指定的数据流ID构建树节点
	 */
	private ArrayList buildTreeNodesWithSelection(Map dataStreamGroup, int level, List resultGroup, Map resultItem) {
		// Filters at every level. The group ID that matches in resultGroup becomes the key into
		// resultItem, and the list under that key filters both the next level's groups and this
		// group's streams. Example: resultGroup [G1] and resultItem {G1: [S2]} list G1 with only
		// stream S2. A subgroup of G1 survives only if its ID is S2.
		ArrayList<TreeNode> treeNodeList = new ArrayList<TreeNode>();
		Set groupEntrys = dataStreamGroup.entrySet();
		for (Iterator iter = groupEntrys.iterator(); iter.hasNext();) {
			Map.Entry groupentry = (Entry) iter.next();
			DataStreamGroup tempDataStreamGroup = (DataStreamGroup) groupentry.getValue();
			// 设置groupinfo属性
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setStrID(tempDataStreamGroup.getStrID());
			groupInfo.setStrCaption(tempDataStreamGroup.getStrCaption());
			groupInfo.setbChecked(false);

			// 设置一个treenode属性
			TreeNode parentNode = new TreeNode(groupInfo.getStrCaption());
			parentNode.setLevel(level);
			parentNode.setGroupInfo(groupInfo);

			// result stays "" when nothing matches or when resultGroup is empty. The lookups below
			// then use the empty key, and a missing list means no filtering.
			String result = "";
			if (resultGroup != null && resultGroup.size() != 0) {
				for (int j = 0; j < resultGroup.size(); j++) {
					if (((String) resultGroup.get(j)).equals(groupInfo.getStrID())) {
						treeNodeList.add(parentNode);
						result = (String) resultGroup.get(j);
						break;
					}
				}
			} else {
				if (resultGroup == null || resultGroup.size() == 0) {
					treeNodeList.add(parentNode);
				}
			}

			if (tempDataStreamGroup.getMapSubDataStreamGroup() != null) {
				Map subDataStreamGroup = tempDataStreamGroup.getMapSubDataStreamGroup();
				// A null list from resultItem makes the recursive call keep every subgroup at that
				// level.
				ArrayList childNodes = buildTreeNodesWithSelection(subDataStreamGroup, level + 1, (List) resultItem.get(result),
						resultItem);

				Iterator iterator = childNodes.iterator();
				while (iterator.hasNext()) {
					TreeNode childNode = (TreeNode) iterator.next();
					childNode.setParentNode(parentNode);
					childNode.setHasParent(true);
					parentNode.addChild(childNode);
				}
			}
			if (tempDataStreamGroup.getMapDataStream() != null) {// 第三层为item
				Iterator iterator = tempDataStreamGroup.getMapDataStream().entrySet().iterator();
				List childNodes = new ArrayList();
				List resultList = (List) resultItem.get(result);
				while (iterator.hasNext()) {
					Map.Entry condatastreamEntry = (Entry) iterator.next();
					DataStream condatastream = (DataStream) condatastreamEntry.getValue();
					// A null or empty list keeps every stream. Otherwise a stream is added once
					// for each matching list entry, in map order rather than list order, so a
					// repeated ID gives repeated leaves.
					if (resultList == null || resultList.size() == 0) {
						ChildInfo childInfo = new ChildInfo();
						childInfo.setStrID(condatastream.getID());
						childInfo.setStrCaption(condatastream.getCaption());
						childInfo.setbChecked(false);

						// 设置一个treenode属性
						TreeNode childNode = new TreeNode(childInfo.getStrCaption());
						childNode.setHasParent(true);
						childNode.setLevel(level + 1);
						childNode.setChildInfo(childInfo);
						childNode.setParentNode(parentNode);
						parentNode.addChild(childNode);
					} else {
						for (int j = 0; j < resultList.size(); j++) {
							if (condatastream.getID().equals(resultList.get(j))) {
								ChildInfo childInfo = new ChildInfo();
								childInfo.setStrID(condatastream.getID());
								childInfo.setStrCaption(condatastream.getCaption());
								childInfo.setbChecked(false);

								// 设置一个treenode属性
								TreeNode childNode = new TreeNode(childInfo.getStrCaption());
								childNode.setHasParent(true);
								childNode.setLevel(level + 1);
								childNode.setChildInfo(childInfo);
								childNode.setParentNode(parentNode);
								parentNode.addChild(childNode);
							}
						}
					}
				}
			}
		}
		return treeNodeList;
	}

	/**
	 * 按组标题匹配构建树节点（不处理子组）
	 * 
	 * @param dataStreamGroup
	 * @param level
	 * @param resultGroup
	 * @param resultItem
	 * @return
	 */
	private ArrayList buildTreeNodesByMenu(Map dataStreamGroup, int level, List resultGroup, Map resultItem) {
		// Matches groups by caption, not ID. Each resultGroup entry is run through
		// ProtocolUtil.resolveCommaList with the string table and compared with the group caption.
		// The matching raw entry is then the key into resultItem. Subgroups are never visited, so
		// only streams held directly by a top group can appear.
		ArrayList<TreeNode> treeNodeList = new ArrayList<TreeNode>();

		Set groupEntrys = dataStreamGroup.entrySet();// 获取数据流组实体
		for (Iterator iter = groupEntrys.iterator(); iter.hasNext();) {
			Map.Entry groupentry = (Entry) iter.next();
			DataStreamGroup tempDataStreamGroup = (DataStreamGroup) groupentry.getValue();
			// 设置groupinfo属性
			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setStrID(tempDataStreamGroup.getStrID());
			groupInfo.setStrCaption(tempDataStreamGroup.getStrCaption());
			groupInfo.setbChecked(false);

			// 设置一个treenode属性
			TreeNode parentNode = new TreeNode(groupInfo.getStrCaption());
			parentNode.setLevel(level);
			parentNode.setGroupInfo(groupInfo);

			// Stays "" when no entry matches or the list is empty. In that case resultItem.get("")
			// decides whether streams are filtered.
			String result = "";// 子项目ID
			if (resultGroup != null && resultGroup.size() != 0) {
				for (int j = 0; j < resultGroup.size(); j++) {
					if (ProtocolUtil.resolveCommaList(((String) resultGroup.get(j)), FunctionList.getMapStrTable())
							.equals(groupInfo.getStrCaption())) {
						treeNodeList.add(parentNode);
						result = (String) resultGroup.get(j);
						break;
					}
				}
			} else {
				if (resultGroup == null || resultGroup.size() == 0) {
					treeNodeList.add(parentNode);
				}
			}

			if (tempDataStreamGroup.getMapDataStream() != null) {// 第三层为item
				Iterator iterator = tempDataStreamGroup.getMapDataStream()
						.entrySet().iterator();
				List childNodes = new ArrayList();
				List resultList = (List) resultItem.get(result);
				while (iterator.hasNext()) {
					Map.Entry condatastreamEntry = (Entry) iterator.next();
					DataStream condatastream = (DataStream) condatastreamEntry.getValue();
					// Same filtering as in buildTreeNodesWithSelection: no list keeps all streams,
					// and a list keeps only the IDs it names.
					if (resultList == null || resultList.size() == 0) {// 如果子项目为空
						ChildInfo childInfo = new ChildInfo();
						childInfo.setStrID(condatastream.getID());
						childInfo.setStrCaption(condatastream.getCaption());
						childInfo.setbChecked(false);

						// 设置一个treenode属性
						TreeNode childNode = new TreeNode(childInfo.getStrCaption());
						childNode.setHasParent(true);
						childNode.setLevel(level + 1);
						childNode.setChildInfo(childInfo);
						childNode.setParentNode(parentNode);
						parentNode.addChild(childNode);
					} else {
						for (int j = 0; j < resultList.size(); j++) {
							if (condatastream.getID().equals(resultList.get(j))) {
								ChildInfo childInfo = new ChildInfo();
								childInfo.setStrID(condatastream.getID());
								childInfo.setStrCaption(condatastream.getCaption());
								childInfo.setbChecked(false);

								// 设置一个treenode属性
								TreeNode childNode = new TreeNode(childInfo.getStrCaption());
								childNode.setHasParent(true);
								childNode.setLevel(level + 1);
								childNode.setChildInfo(childInfo);
								childNode.setParentNode(parentNode);
								parentNode.addChild(childNode);
							}
						}
					}
				}
			}
		}
		return treeNodeList;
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
			case R.id.id_toolBar_top_rightButton:// 标题栏全选
				// The button text shows the next action: after checking all, it offers to uncheck
				// all.
				if (allChecked) {
					allChecked = false;
					setButtonText(getString(R.string.all_choose));
				} else {
					allChecked = true;
					setButtonText(getString(R.string.un_all_choose));
				}
				// The adapter applies the flag to the whole tree, and the notify call redraws the
				// checkboxes.
				this.treeAdapter.setAllChecked(allChecked);
				treeAdapter.notifyDataSetChanged();
				break;
			case R.id.id_dataStreamSelectDlg_startButton:// 选择完成,启动
				ArrayList<DataStreamSelectModel> modelList = new ArrayList<DataStreamSelectModel>();
				int i;
				ArrayList<TreeNode> rootNodeList = this.treeAdapter.getTreeNodes();
				DataStreamSelectModel model;
				ArrayList selectedItems = new ArrayList();

				ArrayList<TreeNode> tempRollCheckedNode = new ArrayList<TreeNode>();
				for (i = 0; i < rootNodeList.size(); i++) {
					// getRollCheckedNode collects the checked nodes under one root. Roots with
					// nothing checked add no model.
					tempRollCheckedNode = treeAdapter.getRollCheckedNode(rootNodeList.get(i));// 获取所有被勾选节点数据
					if (tempRollCheckedNode.size() != 0) {
						model = new DataStreamSelectModel(this);
						model.items.addAll(tempRollCheckedNode);
						modelList.add(model);
						selectedItems.addAll(tempRollCheckedNode);
					}
				}

				// Stored before the size check, so an empty selection also replaces any earlier
				// list in the static holder.
				SelectedItemsHolder.items = selectedItems;// 保存这个链表
				if (selectedItems.size() > 0) {
					// The incoming intent is reused, so its existing extras, including UIShowData,
					// travel along with the ones added here.
					Intent it2 = getIntent();
					it2.putExtra("UseLabel", useLabel);
					it2.putExtra("FunctionID", functionId);
					it2.putExtra("titleleader", titleLeader);
					if (vehicleInfo != null) {
						it2.putExtra("vehicle_info", vehicleInfo);
					}

					// Example: a rate of "0" or "" is sent as "10".
					if (readRate == null || readRate.equals("") || readRate.equals("0")) {
						readRate = defaultReadRate;
					}
					it2.putExtra("ReadRate", readRate);
					it2.setClass(this, com.fentelor.mds.activity.diagnosis.ShowDataStreamDataDlg.class);
					startActivity(it2);
				} else {
					Toast toast = Toast.makeText(this, getResources().getString(R.string.choose_null), Toast.LENGTH_SHORT);
					toast.show();
				}
				break;
			case R.id.id_toolBar_top_leftButton:// 标题栏返回
				onBackPressed();
				break;
		}
	}

	/**
	 * 构建数据流选择树
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_stream_select_dlg);

		// Injection must run before the @ViewInject fields such as startButton are used below.
		ViewUtils.inject(this);
		// 设置按钮监听
		this.setClickListeners();
		// 设置标题
		showLeftImage();
		setLeftImage(R.drawable.back);
		showButton();
		this.setButtonText(getString(R.string.datastream_select_all));

		listView = (ListView) super.findViewById(R.id.id_dataStreamSelectDlg_listView);

		this.startButton.setOnClickListener(this);

		Intent intent = getIntent();// 获取数据流信息
		// UIShowData is dereferenced at once, so this screen needs the extra to be present.
		UIShowData showData = (UIShowData) intent.getSerializableExtra("UIShowData");
		titleLeader = showData.getTitleLeader();

		// Any exception while setting the title or vehicle info is swallowed, so the tree is still
		// built. For example, a null vehicle info string leaves the info row unchanged.
		try {
			this.setTitleText(titleLeader.getTitleString());
			// 显示标题
			NetworkUtils.showTitleLeader(titleLeader.getMapLeader(), context, titleView);

			vehicleInfo = showData.getVehicle_info();
			// An empty vehicle info string hides the whole info row.
			if (vehicleInfo.length() != 0) {
				this.vehicleInfoView.setText(vehicleInfo);
			} else {
				this.vehicleInfoLayout.setVisibility(LinearLayout.GONE);
			}
		} catch (Exception e) {

		}

		if (showData != null) {
			for (int k = 0; k < showData.getVectorValue().size(); k++) {
				String tmpStr = (String) showData.getVectorValue().get(k);
				ParamInfo pInfo = (ParamInfo) ProtocolUtil.parseFunctionParam(tmpStr);
				if (pInfo.getType() == 1) {// 功能ID
					functionId = pInfo.getValue();
				} else if (pInfo.getType() == 2) {// 标签
					useLabel = pInfo.getLabel();
				} else if (pInfo.getType() == 5) {// 组集合
					if (pInfo.getLabel() != null
							&& pInfo.getLabel().equalsIgnoreCase("group")
							&& pInfo.getValue() != null) {
						// Example: the value "A,B" adds "A" and "B" to groupNames.
						String[] group = pInfo.getValue().toString().split(",");
						for (int j = 0; j < group.length; j++) {
							DiagnosisLogger.logInfo("com.fentelor.mds.d80", "--Group[j]---" + group[j]);
							groupNames.add(group[j]);
						}
					}
				} else if (pInfo.getType() == 3) {
					// A type 3 parameter with no value falls back to defaultReadRate.
					if (pInfo.getValue() == null || pInfo.getValue().equals("")) {
						readRate = defaultReadRate;
					} else {
						readRate = pInfo.getValue();
					}
				}

			}
		}

		/*
		 * 添加通过菜单替换数据流
		 */
		Map resultItem = new TreeMap();
		List resultGroup = null;
		if (ProtocolUtil.parseProtocolMap("scan_function") != null) {// 本地的数据流
			localDataStreamMap = ProtocolUtil.parseProtocolMap("scan_function");
			DiagnosisLogger.logInfo("com.fentelor.mds", "---localDataStream.toString()---" + localDataStreamMap.toString());
			// resultGroup stays null when the "scan_function" map is absent.
			resultGroup = (List) localDataStreamMap.get("ID_MENU_DATA_STREAM");  // 获取所有menu激活的数据流组
		}

		Map innerMapCache = MapCache.otherMap;
		List groupList = new ArrayList();
		if (innerMapCache != null) {
			List valueList = new ArrayList();
			// Each cached string is split on "=": the first part is the key, and every later part
			// is split on "-" into one list. Example: "G1=S1-S2" maps G1 to [S1, S2], and
			// "group=G1-G3" maps "group" to [G1, G3]. A string with no "=" maps to an empty list.
			List dataStreamList = (List) innerMapCache.get(showData.getFunctionID());  // 当前功能对应的数据流
			if (dataStreamList != null) {
				for (int j = 0; j < dataStreamList.size(); j++) {
					String[] str = ((String) dataStreamList.get(j)).split("=");
					List tmpList = new ArrayList();
					for (int i = 1; i < str.length; i++) {
						String[] tmp = str[i].split("-");
						for (int a = 0; a < tmp.length; a++) {
							tmpList.add(tmp[a]);
						}
					}
					resultItem.put(str[0], tmpList);
				}
				DiagnosisLogger.logDebug(logTag, "==tmpmap=" + resultItem.size()
						+ "==group=" + resultItem.get("group"));
				// With no "group" key, the raw cache strings themselves become the group list.
				// buildTreeNodesByMenu then resolves them and compares them with captions.
				if (resultItem.get("group") != null) {
					groupList = (List) resultItem.get("group");   // 获取所有组信息
				} else
					groupList.addAll(dataStreamList);
			} else
				groupList = null;
		} else
			groupList = null;

		/**
		 * 如果groupList,resultGroup都为空，展现原来的数据流。
		 */
		boolean showLocalDataStream = false;// 为false时按组名展现原来的数据流
		// Decision: with no groups from either source, the groupNames view is shown. Otherwise,
		// menu groups, when present, replace the cache groups.
		if ((groupList == null || groupList.size() == 0)
				&& (resultGroup == null || resultGroup.size() == 0)) {
			showLocalDataStream = false;
		} else {
			if (resultGroup == null || resultGroup.size() == 0) {
				showLocalDataStream = true;
				groupList.size();
			} else {
				showLocalDataStream = true;
				// From here on the "scan_function" map, not the cache, supplies the item lists for
				// buildTreeNodesByMenu.
				innerMapCache = localDataStreamMap;
				groupList = new ArrayList();
				groupList.clear();
				groupList.addAll(resultGroup);// 使用菜单激活的数据流组
				groupList.size();
			}
		}

		ArrayList<TreeNode> treeNode = null;
		if (showLocalDataStream) {
			// The path depends only on whether the cache gave a "group" key. It is taken even when
			// groupList came from the menu.
			if (resultItem.get("group") != null) {
				treeNode = this.buildTreeNodesWithSelection(FunctionList.getMapDataStreamGroup(), 0, groupList, resultItem);
			} else {
				treeNode = this.buildTreeNodesByMenu(FunctionList.getMapDataStreamGroup(), 0, groupList, innerMapCache);
			}
		} else {
			treeNode = this.buildTreeNodes(FunctionList.getMapDataStreamGroup(), 0, groupNames);
		}

		// The adapter owns the built tree, and onClick reads its checked state back from it.
		treeAdapter = new TreeListAdapter(this, treeNode);
		listView.setAdapter(treeAdapter);
		listView.setOnItemClickListener(new DataStreamItemClickListener(this));
	}
}
