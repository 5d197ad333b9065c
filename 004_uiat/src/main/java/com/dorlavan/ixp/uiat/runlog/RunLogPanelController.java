/*
 * Wires the run log view's buttons to the run log configuration. setProperties loads an ordered
 * list of String key/value pairs, ticks the enabled box from the status entry and shows the rest
 * as substitution rows. Add and Delete edit subTableAL and push it back into the table model. Save
 * turns the checkbox and the rows into a Properties object, rebuilds runLogAL in the same order
 * and posts the properties to RemoteLogConfig.save with the user. subTableAL is the list the table
 * model mirrors after every change.
 */
package com.dorlavan.ixp.uiat.runlog;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.remotefile.RemoteLogConfig;
import com.dorlavan.ixp.core.util.PropertiesUtil;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.uiat.AdminTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RunLogPanelController
{
  RunLogPanelView runLogPanelView = new RunLogPanelView();
  private AdminTool adminTool;
  private Properties runLogProps;
  /**
   * runLogAL holds the ordered full list of String[2] pairs; subTableAL holds only substitution
   * pairs, each {jil, resolved expression}, in table row order.
   */
  ArrayList runLogAL = new ArrayList();
  ArrayList subTableAL = new ArrayList();

  final String IXP_RUN_LOG_STATUS = "IXP_RUN_LOG_STATUS";

  final String IXP_RUN_LOG_AGENT_COMMAND  = "IXP_RUN_LOG_AGENT_COMMAND";
  final String IXP_RUN_LOG_AGENT_OWNER    = "IXP_RUN_LOG_AGENT_OWNER";

  public RunLogPanelController(AdminTool adminTool)
  {
    this.adminTool = adminTool;


    runLogPanelView.getHelpB().addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            new RunLogHelpDialog();
          }
          catch ( Exception ex ){ ex.printStackTrace(); }
        }
      }
    );

    runLogPanelView.getSaveB().addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          save();
        }
      }
    );

    // Add Substitution Entries
    runLogPanelView.getAddB().addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          SubstitutionPanel substitutionPanel = new SubstitutionPanel();
          // The panel is shown inside an OK/Cancel option pane. Afterwards getValue is null when
          // the window was closed and 2 (CANCEL_OPTION) on Cancel; any other value is treated as
          // OK.
          JOptionPane joptionPane = new JOptionPane(substitutionPanel, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
          JDialog dialog = joptionPane.createDialog(runLogPanelView, "Add ");
          dialog.setSize(200,80);
          dialog.pack();
          dialog.setVisible(true);
          Integer isOk = (Integer)joptionPane.getValue();

           if (isOk == null) { dialog.dispose(); }
           else if(isOk.intValue() == 2) { dialog.dispose(); }
           else
           {
             String jil = substitutionPanel.getJilTF().getText().trim();
             String resolvedExpression = substitutionPanel.getResolvedExpTF().getText().trim();
             // A row is added only when both trimmed fields are non-empty; otherwise the dialog
             // closes with no change.
             if( !jil.equals("") && !resolvedExpression.equals("") )
             {
               String[] strArr = new String[2];
               strArr[0] = jil;
               strArr[1] = resolvedExpression;
               subTableAL.add(strArr);
               runLogPanelView.getTableModel().setData(subTableAL);
             }
           }
         }
      }
    );

    // Delete Substitution Entries
    runLogPanelView.getDeleteB().addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {  
            int selectedRow = runLogPanelView.getTable().getSelectedRow();
            if (selectedRow == -1 )
            {
              OptionPane.showInternalErrorDialog(adminTool, UIConstants.NO_ITEMS_SELECTED_T);
              return;
            }
            String variable = runLogPanelView.getTable().getValueAt(selectedRow, 0).toString();

            if (!OptionPane.showInternalConfirmDialog(adminTool, "Delete Variable Value : " + variable)) return;
            // The selected table row index is used directly as the list index, which relies on the
            // table showing subTableAL in its own order.
            subTableAL.remove(selectedRow);
            runLogPanelView.getTableModel().setData(subTableAL);
        }
      }
    );
  }

  public void setProperties(ArrayList strAL)
  {
    runLogAL = strAL;

    String status = null;
    String command= null;

    String owner = null;
    for (int i=0;i<strAL.size();i++)
    {
      String[] pairArr = (String[]) strAL.get(i);
      // Only the status pair affects the checkbox: MANUAL in any letter case ticks it and any
      // other value clears it. If no status pair exists, the box keeps its previous state.
      if ( pairArr[0].trim().equals(IXP_RUN_LOG_STATUS) )
      {
        status = pairArr[1];
        if(status.equalsIgnoreCase("MANUAL"))
        {
          runLogPanelView.getEnabledCB().setSelected(true);
        }
        else
        {
          runLogPanelView.getEnabledCB().setSelected(false);
        }
      }
    }

    subTableAL = createSubTableAL(strAL);
    runLogPanelView.getTableModel().setData(subTableAL);
  }

  private void printAL(ArrayList strAL)
  {
     for (int i=0;i<strAL.size();i++)
     {
       String[] elem = (String[]) strAL.get(i);
       System.out.println("i:"+i+" key="+elem[0]+" val="+elem[1]);
     }
  }

  /**
   * Expects the first three entries to be status, agent command and agent owner, in that order,
   * and returns a shallow copy without them. A list shorter than three throws
   * IndexOutOfBoundsException. For example, five entries yield the two substitution pairs that
   * were at indices 3 and 4.
   */
  private ArrayList createSubTableAL(ArrayList strAL)
  {
    ArrayList subTableAL = new ArrayList();
    ArrayList runLogAL =(ArrayList) strAL.clone();
    runLogAL.remove(0); // IXP_RUN_LOG_STATUS val
    runLogAL.remove(0); // IXP_RUN_LOG_AGENT_COMMAND val
    runLogAL.remove(0); // IXP_RUN_LOG_AGENT_OWNER val

    return runLogAL;
  }

  private void save()
  {
    // Adding the properties into Properties Object
    Properties props = null;
    props = new Properties();
    String status = null;
    String command = null;
    String owner = null;
    // A ticked box saves status MANUAL, the value setProperties maps back to ticked; an unticked
    // box saves DISABLED.
    if (runLogPanelView.getEnabledCB().isSelected())
      status = "MANUAL";
    else
      status = "DISABLED";
    // Setting the Properties in the props Hashtable
    props.put(IXP_RUN_LOG_STATUS, status.trim());
    // Adding the substitution Properties in props Hashtable
    String jil          = null;
    String resolvedExpr = null;
    int count = -1;
    for (int i=0;i<subTableAL.size();i++)
    {
      // Keys are numbered by row position, so row 0 becomes SUBSTITUTION.JIL.0 and
      // SUBSTITUTION.RESOLVED_EXP.0; deleting a row renumbers the rows after it on the next save.
      String jilStr="SUBSTITUTION.JIL."+i;
      String resolvedExprStr="SUBSTITUTION.RESOLVED_EXP."+i;

      String[] strArr = (String[]) subTableAL.get(i);
      jil = strArr[0];
      resolvedExpr = strArr[1];
      // Setting the values into Properties Object
      props.put(jilStr,jil.trim());
      props.put(resolvedExprStr,resolvedExpr.trim());
    }

    // Setting the values into ArrayList in order to maintain the Order
    runLogAL.clear();
    String[] status_Arr = new String[2];
    status_Arr[0] = IXP_RUN_LOG_STATUS;
    status_Arr[1] = status.trim();
    runLogAL.add(status_Arr);
    // add substitution Table values
    runLogAL.addAll(subTableAL); // containing substitution values

    if (props.getProperty(IXP_RUN_LOG_AGENT_OWNER) != null &&
        props.getProperty(IXP_RUN_LOG_AGENT_OWNER).trim().equals("root"))
    {
      OptionPane.showInternalErrorDialog(runLogPanelView,"Illegal owner: root not permitted");
      return;
    }
    if (props.getProperty(IXP_RUN_LOG_AGENT_COMMAND) != null)
    {
      if(!props.getProperty(IXP_RUN_LOG_AGENT_COMMAND).trim().startsWith("zql "))
      {
        OptionPane.showInternalErrorDialog(runLogPanelView,"Illegal command: command must be zql");
        return;
      }
    }
    props = PropertiesUtil.processBackslash(props);

    // Posts the user and the processed properties to RemoteLogConfig's save method, with the given
    // progress and failure texts.
    UIPost.post(adminTool,RemoteLogConfig.class,"save",
                    new Object[] { adminTool.getUser(), props},
                    "Saving Run Log Files",
                    null,
                    "Saving Run Log Files Failed",
                    null);
  }

  /**
   * Returns the single view created with this controller; its buttons are already wired.
   */
  public RunLogPanelView getView()
  {
    return this.runLogPanelView;
  }
}
