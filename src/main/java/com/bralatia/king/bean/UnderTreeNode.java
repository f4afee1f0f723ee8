package com.bralatia.king.bean;

import com.bralatia.king.widget.treeview.TreeNodeContent;
import com.bralatia.king.widget.treeview.TreeNodeId;
import com.bralatia.king.widget.treeview.TreeNodePid;

/**
 * 下属树节点：the tree adapter finds the node id, the parent id and the content through the
 * annotations on these fields.
 */
public class UnderTreeNode {
    @TreeNodeId
    private String id;
    @TreeNodePid
    private String pid;
    @TreeNodeContent
    private UnderTreeContent content;

    public UnderTreeNode(String id, String pid, UnderTreeContent content) {
        this.id = id;
        this.pid = pid;
        this.content = content;
    }
}
