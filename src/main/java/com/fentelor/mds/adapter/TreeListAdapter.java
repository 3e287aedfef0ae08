/*
 * Shows a flattened tree of TreeNode rows with checkboxes, using a group layout for nodes with
 * children and an item layout for leaves, both indented by level. Check state lives in each node's
 * GroupInfo or ChildInfo. The set and invert methods walk the child lists recursively, so a choice
 * made on a group reaches every descendant. Row and checkbox clicks go to TreeExpandListener,
 * TreeGroupCheckListener and TreeChildCheckListener together with the row position.
 */
package com.fentelor.mds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentelor.mds.R;
import com.fentelor.mds.core.DiagnosisLogger;
import com.fentelor.mds.model.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带复选框功能的二级列表
 * 
 */
public class TreeListAdapter extends BaseAdapter {
	/**
	 * The caller's list, held by reference, that rows are drawn from; initTreeNodes is a separate
	 * shallow copy taken at construction.
	 */
	ArrayList<TreeNode> treeNodes;
	private ArrayList initTreeNodes;// 保存初始视图

	private LayoutInflater inflater;
	private Context context;
	private boolean chooseFlag;
	private List listGroups;
	private List listChildren;
	private Map MapChoose;

	public TreeListAdapter(Context context, ArrayList treeNodes) {
		this.listGroups = new ArrayList();
		this.listChildren = new ArrayList();
		this.MapChoose = new HashMap();
		this.context = context;
		this.treeNodes = treeNodes;
		this.initTreeNodes = new ArrayList(treeNodes);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return treeNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return treeNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据当前的树节点获得所有选中的节点
	 */
	public ArrayList getRollCheckedNode(TreeNode node) {
		// A group adds itself first and then the results from each child, while a leaf adds itself
		// only when checked. For group G with leaf A checked and leaf B unchecked, the result is
		// [G, A].
		ArrayList list = new ArrayList();
		if (node.getHasChild()) {
			list.add(node);
			DiagnosisLogger.logError("list", "add node1  " + list.size());
			ArrayList lc = node.getChildNodes();
			for (int i = 0; i < lc.size(); i++) {
				ArrayList temp = getRollCheckedNode((TreeNode) lc.get(i));
				if (temp.size() != 0) {
					list.addAll(temp);
					DiagnosisLogger.logError("list", "add node2  " + list.size());
				}
			}
		} else {
			if (node.getChildInfo().isbChecked()) {
				list.add(node);
				DiagnosisLogger.logError("list", "add node3  " + list.size());
			}

		}
		// A group whose list holds only itself found no checked descendant, so it removes itself
		// and returns an empty list. A nested group with nothing checked therefore adds nothing to
		// its parent.
		if (list.size() == 1 && node.getHasChild()) {
			list.remove(list.size() - 1);
			
			DiagnosisLogger.logError("list", "remove node  " + list.size());
		}
		return list;

	}

	/**
	 * Returns the snapshot copied in the constructor, not the current treeNodes list.
	 */
	public ArrayList getTreeNodes() {
		return this.initTreeNodes;
	}

	/**
	 * Builds a fresh holder on each call; the view's tag records only which layout, "group" or
	 * "item", was inflated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TreeNode treeNode = (TreeNode) treeNodes.get(position);
		if (treeNode.getHasChild()) {

			// A recycled item view is replaced by a new group view so that the group-only views
			// exist; the leaf branch does the reverse.
			if (convertView == null || convertView.getTag() == "item") {
				convertView = inflater.inflate(R.layout.tree_listview_group, null);
				convertView.setTag("group");
			}

			TreeGroupHolder holder = new TreeGroupHolder(this);

			holder.nameView = ((TextView) convertView.findViewById(R.id.Tree_List_View_Group_Item_Text));
			holder.nameView.setPadding(treeNode.getLevel() * 20, 5, 0, 0);
			holder.nameView.setText(treeNode.getTitle());

			CheckBox parentBox = (CheckBox) convertView.findViewById(R.id.Tree_List_View_Group_Item_CheckBox);
			parentBox.setChecked(Boolean.valueOf(treeNode.getGroupInfo().isbChecked()).booleanValue());
			parentBox.setOnClickListener(new TreeGroupCheckListener(this, parentBox, position));
			// Reads the stored choice for this position, defaulting to false when absent, and
			// writes it back so every group position drawn gets an entry.
			chooseFlag = (MapChoose == null ? false : MapChoose.get(Integer.valueOf(position)) == null ? false : ((Boolean) MapChoose.get(Integer
					.valueOf(position))).booleanValue());
			MapChoose.put(Integer.valueOf(position), Boolean.valueOf(chooseFlag));
			// Each bind attaches new listeners that capture the current node and position,
			// replacing those left from the row's previous use.
			convertView.setOnClickListener(new TreeExpandListener(this, treeNode, position));

		} else {

			if (convertView == null || convertView.getTag() == "group") {
				convertView = inflater.inflate(R.layout.tree_listview_item, null);
				convertView.setTag("item");
			}
			DiagnosisLogger.logInfo("convertView", "item position:" + position + "   convertView:" + convertView);

			TreeChildHolder holder = new TreeChildHolder(this);
			holder.nameView = ((TextView) convertView.findViewById(R.id.Tree_List_View_Item_Text));
			holder.nameView.setPadding(treeNode.getLevel() * 20, 5, 0, 0);
			holder.nameView.setText(treeNode.getTitle());
			CheckBox child = (CheckBox) convertView.findViewById(R.id.Tree_List_View_Item_CheckBox);
			child.setChecked(Boolean.valueOf(treeNode.getChildInfo().isbChecked()).booleanValue());
			child.setOnClickListener(new TreeChildCheckListener(this, child, position));

		}
		return convertView;
	}

	/**
	 * 对所有节点做全选
	 */
	public void setAllChecked(boolean checked) {
		// Walks only the current treeNodes list; setRollChecked sets each node and all its
		// descendants, and MapChoose records the same value for each position.
		int length = treeNodes.size();
		for (int i = 0; i < length; i++) {
			setGroupChecked(i, checked);
			MapChoose.put(Integer.valueOf(i), Boolean.valueOf(checked));
		}
	}

	/**
	 * Changes only the ChildInfo flag of the node at index, leaving its parent and siblings
	 * untouched.
	 */
	public void setChildChecked(int index, boolean checked) {
		TreeNode node = (TreeNode) treeNodes.get(index);
		node.getChildInfo().setbChecked(checked);
	}

	/**
	 * 父节点递归
	 */
	public void setGroupChecked(int index, boolean checked) {
		TreeNode node = (TreeNode) treeNodes.get(index);
		setRollChecked(node, checked);
	}

	/**
	 * 全部节点取反
	 */
	public void setReverChecked() {
		// Walks the construction-time snapshot rather than the current list, flipping each node
		// and all its descendants.
		int length = initTreeNodes.size();
		for (int i = 0; i < length; i++) {
			setRollReverChecked((TreeNode) initTreeNodes.get(i));

		}
	}

	/**
	 * 递归设置选中状态
	 */
	public void setRollChecked(TreeNode node, boolean checked) {
		// A group sets its own flag and then recurses, and a leaf sets its own, so a group and its
		// whole subtree end with the same value.
		if (node.getHasChild()) {
			node.getGroupInfo().setbChecked(checked);
			ArrayList lc = node.getChildNodes();
			for (int i = 0; i < lc.size(); i++) {
				setRollChecked((TreeNode) lc.get(i), checked);
			}
		} else {
			node.getChildInfo().setbChecked(checked);
		}
	}

	/**
	 * 递归状态取反
	 */
	public void setRollReverChecked(TreeNode node) {
		// Each node's flag is flipped on its own, so a checked group with an unchecked child
		// becomes an unchecked group with a checked child.
		if (node.getHasChild()) {
			boolean checked = node.getGroupInfo().isbChecked();
			node.getGroupInfo().setbChecked(checked == true ? false : true);
			ArrayList lc = node.getChildNodes();
			for (int i = 0; i < lc.size(); i++) {
				setRollReverChecked((TreeNode) lc.get(i));
			}
		} else {
			boolean checked = node.getChildInfo().isbChecked();
			node.getChildInfo().setbChecked(checked == true ? false : true);
		}
	}
}
