package com.dorlavan.ixp.uie.find.name;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Listens to when the user selects a node in the Tree and displayes all the 
 * jobs from that node in the list.
 * 
 */
public class FindJobByNameTreeSelectionListener implements TreeSelectionListener {
 
    private JTree tree;

    private FindJobByNameController controller;

    FindJobByNameTreeSelectionListener(JTree tree, FindJobByNameController controller) {

        this.tree = tree;
        this.controller = controller;
    }

    /**
     * Runs on every selection change. A node with a count of zero leaves the list showing the
     * previous node's jobs rather than clearing it.
     */
    public void valueChanged(final TreeSelectionEvent e) {

        // The cast assumes every node in this tree is a JobNode.
        JobNode node = (JobNode)tree.getLastSelectedPathComponent();

        // The count check also keeps toArray off a node built without a list, whose job list is
        // null.
        if (node != null && node.getCount()>0) {
            controller.getView().getResultList().setListData(node.getNodeJobsAL().toArray());
        }
    }
}
