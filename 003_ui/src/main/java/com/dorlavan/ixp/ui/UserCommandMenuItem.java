/*
 * Menu item that runs a configured user command when chosen. A click first asks for input if the
 * command has a non-blank prompt, then dispatches on the command type to the alarm, context-free
 * or job handler. Each handler asks for confirmation when the command requires it, posts the call
 * through UIPost with a fail value so a failure still yields a result object, and shows the output
 * in a multiline dialog. The alarm and job handlers also reject selections above the command's
 * maximum and label each result through showResult.
 */
package com.dorlavan.ixp.ui;

import com.dorlavan.ixp.core.ExecResult;
import com.dorlavan.ixp.core.IxpDaemon;
import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.instance.Alarm;
import com.dorlavan.ixp.core.instance.AlarmData;
import com.dorlavan.ixp.core.instance.UserCommand;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.core.util.RefreshInvocation;
import com.dorlavan.ixp.ui.ixpj.alarmmgr.AlarmMgrRelay;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class UserCommandMenuItem extends WhiteMenuItem {
	private IxpUI ixpUI;
	private UserCommand userCommand;




public UserCommandMenuItem(final IxpUI ixpUI, 
			final UserCommand userCommand) {
	super(userCommand.getName());
	setBackground(Color.white);
	this.ixpUI = ixpUI;
	this.userCommand = userCommand;
	


	this.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
                        String message = userCommand.getInputPrompt();

			// A blank or whitespace-only prompt means no input is asked; cancelling the input
			// dialog returns null and abandons the command before anything runs.
			if (message != null && message.trim().length() != 0) {
				String input = OptionPane.showInternalInputDialog(
					ixpUI, message, true);
				if (input == null)
					return;
				userCommand.setInput(input);
			}



			// 1 = alarm command, 3 = context-free command, otherwise job command
	     		int type = userCommand.getType();
                        if (type == 1)
                                doAlarmCommand();
			else if (type == 3)
				doContextFreeCommand();
			else	doJobCommand();


		}});


}

private void doAlarmCommand() {
        if (userCommand.getCommandConfirmation()) {
                String prompt = "Execute " + userCommand.getName();
                if (! OptionPane.showInternalConfirmDialog(ixpUI, prompt))
                {
                        return;
                }
        }

        Alarm[] selectedAlarms = AlarmMgrRelay.getInstance().getSelectedAlarms();

	// Only strictly more than the maximum is rejected: with a maximum of 5, six selections show
	// the error with the limit appended, while five or zero proceed.
	if (selectedAlarms.length > userCommand.getMaxSelections()) {
		OptionPane.showInternalErrorDialog(ixpUI, 
			UIConstants.EXCEPTION_TOO_MANY_SELECTED_JOBS+
			userCommand.getMaxSelections());
		return;
	}

        // Only each alarm's AlarmData is sent; the Alarm objects are kept to label the results
        // afterwards.
        AlarmData[] alarmDatas = new AlarmData[selectedAlarms.length];
        for (int i=0; i<selectedAlarms.length; i++)
                alarmDatas[i] = selectedAlarms[i].getAlarmData();

        // The empty-array fail value means a failed call still reaches showResult, which then
        // opens the results dialog with empty text after the error dialog.
        ExecResult[] results = (ExecResult[]) UIPost.post(ixpUI, UserCommand.class, 
                        "executeAlarmCommand",
                        new Object[] {ixpUI.getUIContext().getUser(), 
                        	userCommand, alarmDatas}, 
                        UIConstants.LABEL_EXECUTING_USER_COMMAND, null, 
				UIConstants.LABEL_EXECUTION_FAILED, 
				new ExecResult[0]);


	showResult(selectedAlarms, results);

}

private void doJobCommand() {
        if (userCommand.getCommandConfirmation()) {
                String prompt = "Execute " + userCommand.getName();
                if (! OptionPane.showInternalConfirmDialog(ixpUI, prompt))
                {
                        return;
                }
        }

	String[] selectedJobNames = ixpUI.getUIContext().getSelected();

	if (selectedJobNames.length > userCommand.getMaxSelections()) {
		OptionPane.showInternalErrorDialog(ixpUI, 
			UIConstants.EXCEPTION_TOO_MANY_SELECTED_JOBS+
			userCommand.getMaxSelections());
		return;
	}


	// Job commands target IxpDaemon through a RefreshInvocation; if building it throws, the trace
	// is logged and the user sees nothing.
	RefreshInvocation g = null;
	try {  
		g = new RefreshInvocation(ixpUI, 
		IxpDaemon.class,	
		"executeJobCommand", new Object[] {
			ixpUI.getUIContext().getUser(), 
			userCommand, selectedJobNames
		});
	} catch (IxpException e) {
		e.printStackTrace(IxpLog.err);
		return;
	}
	ExecResult[] results = (ExecResult[]) UIPost.post(ixpUI, g,
		UIConstants.LABEL_EXECUTING_USER_COMMAND, null, 
			UIConstants.LABEL_EXECUTION_FAILED, 
			new ExecResult[0]);

	// Labels line up by index with results, and showResult reads labels[i] for each result, so it
	// relies on results having no more entries than selected names.
	String[] labels = new String[selectedJobNames.length];
	for (int i=0; i<labels.length; i++)
		labels[i] = UIConstants.LABEL_JOB_NAME+":"+
			selectedJobNames[i]+'\n';
	
	showResult(labels, results);

}

private void doContextFreeCommand() {
        if (userCommand.getCommandConfirmation()) {
                String prompt = "Execute " + userCommand.getName();
                if (! OptionPane.showInternalConfirmDialog(ixpUI, prompt))
                {
                        return;
                }
        }

          // The fail value is a non-null ExecResult with exit value -1, so result can be
          // dereferenced below even when the call fails.
          ExecResult result = (ExecResult) UIPost.post(ixpUI, UserCommand.class,
                "executeContextFreeCommand", new Object[] {
                        ixpUI.getUIContext().getUser(),
                        userCommand}, UIConstants.LABEL_EXECUTING_USER_COMMAND,
                        null, UIConstants.LABEL_EXECUTION_FAILED, new ExecResult(-1, UIConstants.LABEL_EXECUTION_FAILED));

        // Context-free output is shown from its raw bytes rather than through showResult.
        OptionPane.showInternalMultilineDialog(ixpUI, 
		result.getOutputBytes(), 
		UIConstants.LABEL_USER_COMMAND_RESULTS);

	result = null;
}
 
/**	labels each result with its alarm text and job name
 */
private void showResult(Alarm[] alarms, ExecResult[] results) {
        // Each label ends with a newline, which the report header relies on because it appends the
        // next "# " line directly after the label.
        String[] labels = new String[alarms.length];

        for (int i=0; i<labels.length; i++)
                labels[i] = UIConstants.LABEL_ALARM+":"+alarms[i].getText()+'\n'+
                        UIConstants.LABEL_JOB_NAME+":"+
                        alarms[i].getJob_name()+'\n';

        showResult(labels, results);
 
}


private void showResult(ExecResult result) {
	String[] labels = new String[] { "" };
	ExecResult[] results = new ExecResult[] { result };
	showResult(labels, results);
}

/**	a single successful result is shown as its plain output,
 *	anything else as a report with a header per result
 */
private void showResult(String[] labels, ExecResult[] results) {
	String s = "";
	// One result with exit value 0 shows just its output; one result exiting 2 gets a separator,
	// "# label", "# <exit status label>=2", another separator, then its output; zero results give
	// an empty string.
	if (results.length == 1 && results[0].getExitValue() == 0) 
		s = results[0].getOutput();
	else {
		for (int i=0; i<results.length; i++) {
			s += '\n';
			s += "# ===============================================\n";
			s += "# "+labels[i];
			s += "# "+UIConstants.LABEL_EXIT_STATUS;
			s += '=';
			s += results[i].getExitValue();
			s += '\n';
			s += "# ===============================================\n";
			s += results[i].getOutput();
		}
	}
  	OptionPane.showInternalMultilineDialog(ixpUI, s,
		UIConstants.LABEL_USER_COMMAND_RESULTS);
	s = null;
}






}
