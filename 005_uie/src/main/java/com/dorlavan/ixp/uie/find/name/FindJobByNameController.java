/*
 * Drives the find-by-name view: it turns the typed expression into a wildcard pattern, fetches
 * categorized job lists from the server and shows them. Each search rebuilds a tree of ten
 * category nodes and fills the result list with all matching names. The searchClick flag decides
 * whether an empty expression shows an error or just clears the display. The constructor runs one
 * search before any listener is added, so the view opens with an empty tree and an empty list.
 */
package com.dorlavan.ixp.uie.find.name;

import com.dorlavan.ixp.core.job.JobChooserInfo;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.register.ContextMgr;
import com.dorlavan.ixp.uie.IEditPost;
import com.dorlavan.ixp.uie.util.IEditZ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.ListSelectionModel;

public class FindJobByNameController {
	/**
	 * The find-by-name view object
	 */
	private FindJobByNameView findByNamePanel = new FindJobByNameView();
	

	/**
	 * The data tree object
	 */
	private JTree tree;
	
	/**
	 * Display labels for the ten tree categories, built once per controller and reused on each
	 * createTree call.
	 */
	private String ALL_JOBS = IEditZ.z("sla_find_all");
	private String LEVEL_ZERO_JOBS = IEditZ.z("sla_find_level_zero");
	private String BOX_JOBS = IEditZ.z("sla_find_boxes");
	private String JOBS_WITH_TIME = IEditZ.z("sla_find_time_settings");
	private String JOBS_WITH_THREE_OR_MORE_PREDECESSORS = IEditZ.z("sla_find_three_or_more_predecessors");
	private String JOBS_WITH_NO_PREDECESSORS = IEditZ.z("sla_find_no_predecessors");
	private String JOBS_WITH_THREE_OR_MORE_SUCCESSORS = IEditZ.z("sla_find_three_or_more_successors");
	private String JOBS_WITH_NO_SUCCESSORS = IEditZ.z("sla_find_no_successors");
	private String JOBS_WITH_TIME_AND_CONDITIONS = IEditZ.z("sla_find_time_settings_and_conditions");
	private String JOBS_RUN_LONGER_THAN_ONE_HOUR = IEditZ.z("sla_find_runtime_more_than_one_hour");

	/**
	 * The Tree root node, this will be hidden
	 */
	private JobNode root;
	
	/**
	 * All Jobs node
	 */
	private JobNode all_jobs_node;
	
	/**
	 * Level Zero Jobs
	 */
	private JobNode level_zero_jobs_node;
	
	/**
	 * Box Jobs
	 */
	private JobNode box_jobs_node;
	
	/**
	 * Jobs with time node
	 */
	private JobNode jobs_with_time_node;
	
	/**
	 * Jobs with 3 or more predecessors node
	 */
	private JobNode three_or_more_predecessors_node;
	
	/**
	 * Jobs with no predecessors node
	 */
	private JobNode no_predecessors_node;
	
	/**
	 * Jobs with three or more successors node
	 */
	private JobNode three_or_more_successors_node;
	
	/**
	 * Jobs with no successors node
	 */
	private JobNode no_successors_node;
	
	/**
	 * Jobs with time and conditions node
	 */
	private JobNode jobs_with_time_and_conditions_node;
	
	/**
	 * Jobs run longer than one hour node
	 */
	private JobNode jobs_run_longer_than_one_hour_node;
	
	

	/**
	 * Taken from the UI at construction and sent with every server query.
	 */
	private User user;
	
	private IxpUI ixpUI;
	
	private ArrayList resultAL = new ArrayList();
	
	/**
	 * Set only by the Search button and never reset, so after the first Search click an empty
	 * expression entered with Enter also shows the error.
	 */
	private boolean searchClick = false;
	
	public FindJobByNameController(IxpUI ixpUI) {
		this.ixpUI = ixpUI;
		this.user = ixpUI.getUser();
		setSingleSelection();		
		this.searchClick = false;
		// The text field starts empty, so this first search only builds empty category nodes and
		// clears the list.
		search();
		
		
		// Enter in the expression field searches without setting searchClick.
		getView().getJobNameExpressionTF().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				search();
			}
		}
		);		
		getView().getHelpB().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
			}
		}
		);				
		getView().getSearchB().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				searchClick = true;
				search();
			}
		}
		);		
		
	}
	
	
	/**
	 * Set the single selection mode to the result list
	 */
	public void setSingleSelection() {
		getView().getResultList().getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
	}
	
	public void search(){
		String expression = getView().getJobNameExpressionTF().getText().trim();
		// For an empty expression, an error is shown only after Search was clicked; otherwise the
		// tree and list are cleared.
		if(expression==null || expression.length()<=0) {
			if(this.searchClick) {
				if(expression == null || expression.length() == 0){
					OptionPane.showInternalErrorDialog(getView(), IEditZ.z("enter.job.expression"));
					return;
				}
			}
			createTree(null);
			getView().getResultList().setListData(new Object[0]);
			return;
		}
		// Without '*', a trailing '*' is added, so "PAY" becomes "PAY*". With '*' but no '^', "^*"
		// is appended, so "PAY*X" becomes "PAY*X^*". With both, the expression is sent unchanged.
		if(expression.indexOf('*') == -1)
			expression = (expression + "*");
		else if(expression.indexOf('^') == -1)
			expression = (expression + "^*");
		
		JobChooserInfo jobChooserInfo = getJobChooserInfo(user, expression);
		// The tree is rebuilt before the result checks, so a null result still leaves all ten
		// categories present with no jobs.
		createTree(jobChooserInfo);
		
		if(jobChooserInfo != null){
			// No matching names gives an error and an empty list, while the tree keeps the empty
			// categories just built.
			if(jobChooserInfo.getAllNamesList().size() == 0){
				OptionPane.showInternalErrorDialog(getView(), IEditZ.z("error.no.jobs.found.for.given.search.expression"));
				getView().getResultList().setListData(new Object[0]);
				return;
			}
			getView().getResultList().setListData(jobChooserInfo.getAllNamesList().toArray());
		}else{
			getView().getResultList().setListData(new Object[0]);
		}
		
	}


	/**
	 * Creates fresh nodes for every category, from the server lists when info is present and empty
	 * otherwise, then swaps a new JTree into the tree panel. The root is hidden, so the ten
	 * categories appear as the top rows.
	 */
	void createTree(JobChooserInfo jobChooserInfo){
		if(jobChooserInfo != null){
			all_jobs_node = new JobNode(ALL_JOBS, jobChooserInfo.getAllNamesList());
			level_zero_jobs_node = new JobNode(LEVEL_ZERO_JOBS, jobChooserInfo.getZeroLevelBoxList());
			box_jobs_node = new JobNode(BOX_JOBS, jobChooserInfo.getAllBoxList());
			jobs_with_time_node = new JobNode(JOBS_WITH_TIME, jobChooserInfo.getDateList());
			three_or_more_predecessors_node = new JobNode(JOBS_WITH_THREE_OR_MORE_PREDECESSORS, jobChooserInfo.getThreeOrMorePredecessorsList());
			no_predecessors_node = new JobNode(JOBS_WITH_NO_PREDECESSORS, jobChooserInfo.getNoPredecessorList());
			three_or_more_successors_node = new JobNode(JOBS_WITH_THREE_OR_MORE_SUCCESSORS, jobChooserInfo.getThreeOrMoreSuccessorsList());
			no_successors_node = new JobNode(JOBS_WITH_NO_SUCCESSORS, jobChooserInfo.getNoSuccessorList());
			jobs_with_time_and_conditions_node = new JobNode(JOBS_WITH_TIME_AND_CONDITIONS, jobChooserInfo.getDateAndConditionList());
			jobs_run_longer_than_one_hour_node = new JobNode(JOBS_RUN_LONGER_THAN_ONE_HOUR, jobChooserInfo.getLongerThanOneHourList());
		}else{
			all_jobs_node = new JobNode(ALL_JOBS);
			level_zero_jobs_node = new JobNode(LEVEL_ZERO_JOBS);
			box_jobs_node = new JobNode(BOX_JOBS);
			jobs_with_time_node = new JobNode(JOBS_WITH_TIME);
			three_or_more_predecessors_node = new JobNode(JOBS_WITH_THREE_OR_MORE_PREDECESSORS);
			no_predecessors_node = new JobNode(JOBS_WITH_NO_PREDECESSORS);
			three_or_more_successors_node = new JobNode(JOBS_WITH_THREE_OR_MORE_SUCCESSORS);
			no_successors_node = new JobNode(JOBS_WITH_NO_SUCCESSORS);
			jobs_with_time_and_conditions_node = new JobNode(JOBS_WITH_TIME_AND_CONDITIONS);
			jobs_run_longer_than_one_hour_node = new JobNode(JOBS_RUN_LONGER_THAN_ONE_HOUR);
		}
		root = new JobNode("root");
		root.add(all_jobs_node);
		root.add(level_zero_jobs_node);
		root.add(box_jobs_node);
		root.add(jobs_with_time_node);
		// Insertion order sets the row order: time-and-conditions sits right after time and ahead
		// of the predecessor nodes.
		root.add(jobs_with_time_and_conditions_node);
		root.add(three_or_more_predecessors_node);
		root.add(no_predecessors_node);
		root.add(three_or_more_successors_node);
		root.add(no_successors_node);
		root.add(jobs_run_longer_than_one_hour_node);
		// A new JTree is built on each call, so the old tree and its listener are dropped along
		// with it.
		tree  = new JTree(root);
		getView().getTreePanel().removeAll();
		getView().getTreePanel().add(tree);
		// validate and repaint make the panel show the replaced tree at once.
		getView().getTreePanel().validate();
		getView().getTreePanel().repaint();
		tree.setRootVisible(false);
		tree.setCellRenderer(new FindJobByNameTreeCellRenderer());
		// Row 0 is the all-jobs node; it is selected before the listener is added, so the listener
		// is not told of this first selection.
		tree.setSelectionRow(0);
		tree.addTreeSelectionListener(new FindJobByNameTreeSelectionListener(tree,this));
	}
	
	/**
	 * Reads the definition server name registered under "job.definition.autoserv", then posts a
	 * getJobChooserInfo request carrying the user, that server and the expression, and casts the
	 * reply; callers handle a null reply.
	 */
	public JobChooserInfo getJobChooserInfo(User user, String expression){
		
		String definitionServer = (String) ContextMgr.getRegisteredObject("job.definition.autoserv");
		String methodName = "getJobChooserInfo";
		Object[] params = new Object[]{user, definitionServer, expression};
		JobChooserInfo jobChooserInfo= (JobChooserInfo) IEditPost.post(ixpUI, JobChooserInfo.class, methodName, 
				params, "Find Jobs", null, "error", null);
		return jobChooserInfo;
	}

	/**
	 * Always the single view instance created with the controller.
	 */
	public FindJobByNameView getView() {
		return findByNamePanel;
	}
	
}
