/*
 * Builds the control strip under a run table, with Refresh, View Detail, Create Report, a log-file
 * combo box and Close, all acting on one shared RunDataModel. Refresh fetches run data for the job
 * unless the UI is offline, replaces the model's job with the site's current object, merges in
 * locally known runs that don't overlap fetched ones, stores the list and selects the last run.
 * The constructor clicks Refresh once, so the panel opens populated. Combo options depend on job
 * type, the user's read rights and the configured version. As a ListSelectionListener the panel
 * enables the combo when a run is selected or the table has one row. Choosing an entry requests
 * that log for the selected run and resets the combo to "View Log Files".
 */
package com.dorlavan.ixp.uie.defer;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.run.Run;
import com.dorlavan.ixp.core.run.RunData;
import com.dorlavan.ixp.core.run.RunIF;
import com.dorlavan.ixp.core.run.RunReport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RunDataSortor;
import com.dorlavan.ixp.core.util.RunFormattor;
import com.dorlavan.ixp.core.util.StaticInvocation;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.ixpj.LogFileActionListener;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RunDataControlPanel extends JPanel implements ListSelectionListener
{
	private final JComboBox comboBox;
	private JButton retrieveAllB = new JButton("Refresh");
    private JButton viewDetailB = new JButton("View Detail");
    private JButton dismissB = new JButton("Close");
    
	private RunDataModel runDataModel;

	RunDataControlPanel(final RunDataModel runDataModel)
	{
		super(new FlowLayout());
		setBorder(new EtchedBorder());
		this.runDataModel=runDataModel;
		final IxpUI ixpUI=IxpUI.getInstance();
		String[] comboBoxOptions = RunDataControlPanel.getComboBoxOptions(runDataModel.getJob() );
		comboBox = new JComboBox(comboBoxOptions);
		// Stays disabled until valueChanged sees a selection or a single-row table.
		comboBox.setEnabled(false);
		
		retrieveAllB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				StaticInvocation si=null;
	            try {
	                // The invocation names Job.getRunData with the instance name, the job's joid
	                // and Integer.MAX_VALUE as arguments.
	                si = new StaticInvocation(ixpUI, Job.class, "getRunData",
	                                        new Object[]{
	                			runDataModel.getJob().getInstance().getName(),
	                			new Integer(runDataModel.getJob().getJoid()),
	                			new Integer(Integer.MAX_VALUE)
	                                        });
	            } catch (Exception x) {
	                x.printStackTrace(IxpLog.err);
	            }
				// When offline, rd stays empty, so only runs the job already holds locally are
				// listed.
				RunData[] rd=new RunData[0];
				if(!IxpJUI.getInstance(ixpUI).isOffLine())
	            	rd=(RunData[])UIPost.post(ixpUI,si,UIConstants.LABEL_LOADING_RUNS,null,UIConstants.LABEL_LOADING_RUNS_FAILED,new RunData[0]);
            	// The site's object with the same full name replaces the model's job, so later
            	// calls see refreshed data; if none is found or it is not a Job, the old job is
            	// kept.
            	Manageable mNew = IxpJUI.getInstance(ixpUI).getSite().getByName(runDataModel.getJob().getFullName());
            	if(mNew != null && mNew instanceof Job)
            		runDataModel.setJob((Job)mNew);
				Site site=runDataModel.getJob().getSite();
				ArrayList runs=new ArrayList();
				// Holds the start times of fetched runs; a local run with an identical start time
				// counts as a duplicate and is skipped.
				HashSet h=new HashSet();
				for(RunData rDat:rd){
                    Run run = new Run(site,rDat);
                    runs.add(run);
                    h.add(new Integer(run.getStart_time())); 
				}
				
				//add locally known runs, skipping those that fall within a fetched run
				for(Run r:runDataModel.getJob().getAllRuns()){
					if(!h.contains(new Integer(r.getStart_time()))){
						boolean toadd=true;
						try{
							for(RunData rDat:rd){
								// A local run is dropped when its start time lies inside a fetched
								// run's start-to-end span.
								if(r.getStart_time()>=rDat.getStart_time() && r.getStart_time()<=rDat.getEnd_time()){
									toadd=false;
									System.out.println("scrub(1):"+r);
									break;
								}else if(rDat.getEnd_time()<rDat.getStart_time()){
									int maxEndTime=rDat.getStart_time()+runDataModel.getJob().getAvg_runtime();
									int rightSideForCompare=Math.max((int)(System.currentTimeMillis()/1000),maxEndTime);
									if(r.getStart_time()>=rDat.getStart_time()&& r.getStart_time()<=rightSideForCompare){
										toadd=false;
										System.out.println("scrub(2):"+r);
										break;
									}
								}
							}
                        } catch (ThreadDeath e2) {
                        	throw e2;
                        } catch (Throwable ex){
                        	ex.printStackTrace();
                        }
						if(toadd)
							runs.add(r);
					}
					
				}
				
				runDataModel.setJobRuns(runs);
				// A negative index means no run to select, so the selection is left alone.
				int i=runDataModel.getLastRunIndex();
				if(i>=0)
					runDataModel.getTable().setRowSelectionInterval(i,i);
			}
		});
		this.add(retrieveAllB);		
	
		viewDetailB.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Run selectedRun = runDataModel.getSelectedRun();
				// Without a selected run an error dialog is shown and no request is made.
				if(selectedRun==null){
					OptionPane.showInternalErrorDialog(runDataModel.getTable(),"No items selected");
	                return;
				}
				int  selectedRunID=runDataModel.getID(runDataModel.getSelectedRowVal());
				final int position=selectedRun.getRun_num();
				Object o = null;
				final ExecResult eR;
				// Configured versions starting with "11" query by the run's run number; others
				// query by the model ID of the selected row.
				boolean r11=runDataModel.getJob().getInstance().getConfiguredAutosysVersion().startsWith("11");
				if(r11){
					try {
						eR = (ExecResult) new StaticInvocation(ixpUI, Job.class, "getAutorepMinusDByRunNum", 
		                 		new Object[]{ixpUI.getUser(), 
								runDataModel.getJob().getFullName(), 
								new Integer(position)
		                     	}).post();
		                ixpUI.showStatus("Retrieving run detail " + runDataModel.getJob().getFullName()+":complete");
		            }catch(IxpException ie){
		            	ie.printStackTrace();
			            OptionPane.showInternalErrorDialog(runDataModel.getTable(),ie.getClass().getName() + ":" + ie.getMessage());
			            // On failure the handler returns before eR is read, so eR is only used
			            // after a successful post.
			            return;
		            }
				}else{
					try {
		            eR = (ExecResult) new StaticInvocation(ixpUI, Job.class, "getAutorepMinusD", 
		                 		new Object[]{ixpUI.getUser(), 
										runDataModel.getJob().getFullName(), 
										new Integer(selectedRunID)
		                 				}).post();
		                ixpUI.showStatus("Retrieving run detail " + runDataModel.getJob().getFullName()+":complete");
		            }catch(IxpException ie){
		            	ie.printStackTrace();
			            OptionPane.showInternalErrorDialog(runDataModel.getTable(),ie.getClass().getName() + ":" + ie.getMessage());
			            return;
		            }
				}
				final String output = eR.getOutput();
		        	// The result dialog is queued on the event thread via invokeLater.
		        	SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
			            OptionPane.showInternalMultilineDialog(ixpUI,output,"Run Detail",null);       	
					}});
			}
		});
		this.add(viewDetailB);
		//runs as array [0...n], the oldest-last
		JButton createReport=new JButton("Create Report");
		createReport.addActionListener
		    (new ActionListener()
			 {public void actionPerformed(ActionEvent ev) 
				 {
				 try{
						
Run[] runR=runDataModel.getRuns().toArray
					(new Run[0]);
/*reverse the runs for top-down order in the report*/
					RunIF[] myRun=new RunIF[runR.length];
					for(int i=0;i<runR.length;i++){
						myRun[i]=runR[runR.length-i-1];
						// The array holds the model's own Run objects, so setting the full name
						// here changes the runs the table shows.
						myRun[i].setFullName(runDataModel.getJob().getFullName());
					}	
                     ByteArrayOutputStream baos=new ByteArrayOutputStream();
                     PrintStream ps=new PrintStream(baos);
		             User user=ixpUI.getUIContext().getUser();
                     // With no runs, the report's range starts and ends at the current time.
                     int sTime = (int)(IxpLog.currentTimeMillis()/1000);//from
                     int eTime = (int)(IxpLog.currentTimeMillis()/1000);//to
                     if(myRun.length>0){
                         // The range spans the last array element's start time to the first
                         // element's end time.
                         sTime = myRun[myRun.length-1].getStart_time();
                         eTime = myRun[0].getEnd_time();
                     }
                     // The cast to long comes before multiplying by 1000; current epoch seconds
                     // times 1000 would overflow an int.
                     Date sDate = new Date((long)sTime*1000);
                     Date eDate = new Date((long)eTime*1000);
                     RunReport runReport=new RunReport(user.getName(),runDataModel.getJob().getFullName());
                     runReport.setStartTime(sDate);
                     runReport.setEndTime(eDate);
                     runReport.setPastHours(0);
                     runReport.setFormat("REPORT");
                     runReport.setSortType(4);
                     runReport.setRows(myRun.length);
					 // The runs are sorted with the same sort type 4 given to the report, after
					 // the row count is set.
					 RunDataSortor.sort(myRun, runDataModel.getJob().getSite(), 4);	
                     RunFormattor f=RunFormattor.getInstance(runReport);
					 byte[] reportAsArrayOfBytes=f.format(ps,myRun,runReport);
					 //visualize -using common internal Text dialog
					 OptionPane.showInternalMultilineDialog(ixpUI,reportAsArrayOfBytes,"report");
                     }
				 catch(IOException ioe){
                     IxpLog.out.println(ioe.getMessage());
				 }catch(IxpException ie){
                     IxpLog.out.println(ie.getMessage());
				 }catch(ParseException pe){
                     IxpLog.out.println(pe.getMessage());
				 }
		     }
         });
		 this.add(createReport);
		 // The combo is hidden without job-detail privilege or when no options exist; otherwise it
		 // shows with the "View Log Files" entry selected.
		 if(! ixpUI.getUIContext().hasJobDetailPrivilege())
		        comboBox.setVisible(false);
		    else if (comboBoxOptions.length==0)
		        comboBox.setVisible(false);
		    else if (comboBoxOptions.length == 1){
		        comboBox.setVisible(true);
		        comboBox.setSelectedItem("View Log Files");
		    }else{
		    	comboBox.setVisible(true);
		        comboBox.setSelectedItem("View Log Files");
		    }		
		//ActionListener for combo box
		    comboBox.addActionListener(new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
		                try{
		                    if (comboBox.getSelectedItem() == null)
		                        return;
		                     if (comboBox.getSelectedItem().equals("View Log Files"))
		                        return;
		                     comboBox.removeActionListener(this);
		                     getLogFile(comboBox.getSelectedItem().toString());
		                     comboBox.setSelectedItem("View Log Files");
		                     comboBox.addActionListener(this);
                    }catch(Throwable x){
                        x.printStackTrace();
                    }                        
		            }
		                });
		    // When run logging is "DISABLED" the combo is configured but never added to the panel.
		    if (!runDataModel.getJob().getSite().getRunlogStatus().equals("DISABLED"))
		        this.add(comboBox);
		    comboBox.setSelectedItem("View Log Files");
		 
		 this.add(dismissB);
		 
		
		 // doClick runs the Refresh listener synchronously, so construction waits for the first
		 // load.
		 this.retrieveAllB.doClick();
	}

	/**
	 * Job type 98 gets no options, and type 102 gets a short list only with log-read rights. Other
	 * jobs get entries that depend on log and script read rights and on the configured version;
	 * every non-empty list ends with "View Log Files".
	 */
	private static String[] getComboBoxOptions(Job job)
	{
		int job_type = job.getJob_type();
		User user = IxpUI.getInstance().getUser();
		boolean logRead;
        logRead = user.getJobLogReadAggregate();
        
		if (job_type == 98)
			return new String[] {};
		else if (job_type == 102)
		{
			if (!logRead)
				return new String[] {};
			else
				return new String[] { "Autoremote Log", "Profile", "View Log Files" };
		}
		else if (user.getJobLogReadAggregate() && user.getJobScriptReadAggregate())
			if (job.getInstance().getConfiguredAutosysVersion().matches( "11\\.3\\.5.*"))
			    return  new String[]{ "Standard Out",  "Standard Error", "Profile", "Autoremote Log", "Spool File", "View Log Files"};
			else if (job.getInstance().getConfiguredAutosysVersion().matches("11\\.3.*"))
			    return  new String[]{ "Standard Out",  "Standard Error",  "Profile", "Autoremote Log", "View Log Files"};   
			
			else
			    return new String[] { "Standard Out", "Standard Error", "Standard In", "Profile", "Autoremote Log", "Command Script", "View Log Files" };
		else if (user.getJobLogReadAggregate())
		{
			return new String[] { "Standard Out", "Standard Error", "Standard In", "Profile", "Autoremote Log", "View Log Files" };
		} else if (user.getJobScriptReadAggregate())
		{
			return new String[] { "Command Script", "View Log Files" };

		} else
			return new String[] {};
	}

	private void getLogFile(final String logType)
	{
		if(logType.equals("View Log Files"))
		    return;
		Job job=this.runDataModel.getJob();
		Run selectedRun =  this.runDataModel.getSelectedRun();
		// "Standard Out" and any label not matched below keep file type 1.
		int ftype = 1;
		if (logType.equals("Standard Error"))
			ftype = 2;
		else if (logType.equals("Standard In"))
			ftype = 5;
		else if (logType.equals("Profile"))
			ftype = 3;
		else if (logType.equals("Autoremote Log"))
			ftype = 4;
		else if (logType.equals("Command Script"))
			ftype = 6;
		else if (logType.equals("Spool File"))
			ftype = 7;
		// With no selected run nothing is requested, but the combo is still reset to "View Log
		// Files".
		if (selectedRun != null)
		{
			RunData rd=new RunData(selectedRun,job.getSite());
			System.out.println("Requesting Log:"+job.getFullName()+":"+logType);
			LogFileActionListener logFileActionListener = 
			    new LogFileActionListener(IxpUI.getInstance(),job , rd, ftype);
			// The listener is invoked directly with a null event to start the log request.
			logFileActionListener.actionPerformed(null);
			
		}
		this.comboBox.setSelectedItem("View Log Files");
	}

	//interface ListSelectionListener
	 public void valueChanged(ListSelectionEvent e) {
			// Intermediate selection events are skipped, so the combo's state is updated only once
			// per finished change.
			if(e.getValueIsAdjusting())
				return;
			
			Run selectedRun = this.runDataModel.getSelectedRun();
			// A single-row table enables the combo even with no selection, though getLogFile then
			// requests nothing.
			if(this.runDataModel.getRowCount()==1){
				comboBox.setEnabled(true);
				return;
			}
			
			if(selectedRun == null) {
				comboBox.setEnabled(false);  
			} else {
				comboBox.setEnabled(true);
			}
	 }

	/**
	 * The accessors let a containing frame reach the buttons and combo, for example to wire the
	 * Close button.
	 */
	protected JButton getRetrieveAllB()
	{
		return retrieveAllB;
	}
	protected JButton getViewDetailB()
	{
		return viewDetailB;
	}
	protected JButton getDismissB()
	{
		return dismissB;
	}
	protected JComboBox getComboBox()
	{
		return comboBox;
	}
	

}
