/*
 * Click handler that expands or collapses one node of the flat row list treeNodes held by
 * TreeListAdapter. Expanding inserts only the node's direct children, each collapsed and one level
 * deeper, right after it; collapsing removes the run of deeper rows that follows it. Either way
 * the adapter is then told to redraw.
 */
package com.fentelor.mds.adapter;

import android.view.View;

import com.fentelor.mds.model.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置分组展开或伸缩监听器对象
 *
 */
class TreeExpandListener implements View.OnClickListener{

    private final TreeNode node;

    /**
     * Captured at creation, so it is valid only while node still sits at this index in treeNodes.
     */
    private final int position;

    final TreeListAdapter adapter;

    TreeExpandListener(TreeListAdapter adapter ,TreeNode node, int position) {
        this.adapter = adapter;
        this.node = node;
        this.position = position;
    }

    public void onClick(View view) {

        if (this.node.isExpanded()){
            this.node.setExpanded(false);// 折叠该分组
            List<TreeNode> allNode = new ArrayList<TreeNode>();
            int k = this.position+1;
            // Example: a node at index 2 with level 0, followed by rows 3, 4 and 5 of levels 1, 2
            // and 0, removes rows 3 and 4 and stops at row 5.
            while (k<this.adapter.treeNodes.size() && this.node.getLevel() < this.adapter.treeNodes.get(k).getLevel()) {
                this.adapter.treeNodes.get(k).setExpanded(false);
                allNode.add(this.adapter.treeNodes.get(k));
                ++k;
            }

            this.adapter.treeNodes.removeAll(allNode);

            this.adapter.notifyDataSetChanged();// 数据发生改变了
            return;
        }

        // 展开时
        this.node.setExpanded(true);// 展开该分组
        int level = this.node.getLevel() + 1;//设置子节点层级

        // 该分组的子节点数据项
        List<TreeNode> nodes = new ArrayList<TreeNode>();
        for (int i = 0; i < this.node.getChildNodes().size(); ++i) {

            TreeNode item = (TreeNode) this.node.getChildNodes().get(i);//TreeNode为树形结构中的一个节点
            item.setExpanded(false);//默认设置为收缩状态
            item.setLevel(level);//设置节点层级
            nodes.add(item);
        }

        // 插入该分组下的子节点到数据源中
        this.adapter.treeNodes.addAll(this.position + 1, nodes); // 从position + 1处开始依次插入到数据源中
        this.adapter.notifyDataSetChanged();// 数据发生改变了
    }
}
