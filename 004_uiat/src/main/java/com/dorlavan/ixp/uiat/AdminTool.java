/*
 * Builds the main window of the admin tool as an IxpUI that listens for login. The constructor
 * creates each tab's panel or controller and the menu bar. start() lays them into a tabbed pane
 * that stays disabled, and after login loginCompleteY() enables the tabs, fetches one
 * LoginTransport and hands each of its fields to the matching panel. The tabbed pane and status
 * label are shared with the inner StatBar and with AdminToolMenuBar. The order constructor,
 * init(), start() given in the class comment must hold, so that the tabs exist before login data
 * arrives.
 */
package com.dorlavan.ixp.uiat;

import com.dorlavan.ixp.core.UIConstants;
import com.dorlavan.ixp.core.Version;
import com.dorlavan.ixp.core.remote.LoginTransport;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.IxpLog;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.login.LoginListener;
import com.dorlavan.ixp.uiat.activeclient.ConnectionPanel;
import com.dorlavan.ixp.uiat.audit.AuditPanel;
import com.dorlavan.ixp.uiat.authentication.AuthenticationPanel;
import com.dorlavan.ixp.uiat.forecast.ForecastPanel;
import com.dorlavan.ixp.uiat.group.GroupController;
import com.dorlavan.ixp.uiat.instance.InstancePanel;
import com.dorlavan.ixp.uiat.log.LogPanel;
import com.dorlavan.ixp.uiat.migration.MigrationPanel;
import com.dorlavan.ixp.uiat.motd.MotdPanel;
import com.dorlavan.ixp.uiat.picklist.PickListPanel;
import com.dorlavan.ixp.uiat.runlog.RunLogPanelController;
import com.dorlavan.ixp.uiat.server.IxpServerPanel;
import com.dorlavan.ixp.uiat.user.UserController;
import com.dorlavan.ixp.uiat.usercommand.UserCommandPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 execution chain:
 constructor
 init()
 start()
 */
public class AdminTool extends IxpUI implements LoginListener {
    /**
     * Holds one tab per panel; its change listener ties the View By User menu item to whether the
     * audit tab is selected.
     */
    private JTabbedPane tabbedPane = new JTabbedPane();
    private UserController userController;
    private GroupController groupController;
    private LogPanel logPanel;
    private InstancePanel instancePanel;
    private IxpServerPanel ixpServerPanel;
    private UserCommandPanel userCommandPanel;
    private ForecastPanel forecastPanel;
    private MotdPanel motdPanel;
    private MigrationPanel migrationPanel;
    private ConnectionPanel connectionPanel;
    private PickListPanel pickListPanel;
    private AuditPanel auditPanel;
    private AuthenticationPanel authenticationPanel;
    /**
     * Set from the UI context on login and passed to the server call that loads all admin data.
     */
    private User privilegedUser;
    private final AdminToolMenuBar adminToolMenuBar;
    private AdminTool instance;
    /**
     * Guards start() so the tabs and the layout are built only on the first call.
     */
    private boolean firstTime = true;
    /**
     * Shared with StatBar, which styles and shows it; setStatusMessage writes to it.
     */
    private JLabel statusMessageLabel = new JLabel("");
    private RunLogPanelController runLogPanelController;

    public AdminTool() {
        instance = this;
        IxpLog.out.println(Version.getVersion());
        getContentPane().setLayout(new BorderLayout());
        // The group and user controllers refer to each other, so the group controller is made
        // first, handed to the user controller, then given the user controller back.
        groupController = new GroupController(this);
        userController = new UserController(this, groupController);
        groupController.setUserController(userController);
        ixpServerPanel = new IxpServerPanel(this);
        instancePanel = new InstancePanel(this);
        logPanel = new LogPanel(this);
        userCommandPanel = new UserCommandPanel(this);
        forecastPanel = new ForecastPanel(this);
        motdPanel = new MotdPanel(this);
        migrationPanel = new MigrationPanel(this);
        connectionPanel = new ConnectionPanel(this, userController);
        pickListPanel = new PickListPanel(this);
        auditPanel = new AuditPanel(this);
        authenticationPanel = new AuthenticationPanel();
        runLogPanelController = new RunLogPanelController(this);
        adminToolMenuBar = new AdminToolMenuBar(this);
        tabbedPane.setBackground(Color.white);
        // Enables View By User only while the audit tab is shown; switching from Audit to Clients,
        // for example, disables it again.
        tabbedPane.addChangeListener(
                new ChangeListener() {
                    public void stateChanged(ChangeEvent changeEvent) {
                        boolean state = (tabbedPane.getSelectedComponent() == auditPanel);
                        adminToolMenuBar.getViewByUserMI().setEnabled(state);
                    }
                }
        );
        setVisible(true);
    }

    /**
     * Returns the selected tab cast to JComponent; before start() has added any tab this is null.
     */
    public JComponent getMainPanel() {
        return (JComponent) tabbedPane.getSelectedComponent();
    }

    public AuditPanel getAuditPanel() {
        return auditPanel;
    }

    public UserController getUserController() {
        return userController;
    }

    public void start() {
        // Later calls return at once, so a repeated start never adds the tabs twice.
        if (!firstTime) return;
        firstTime = false;
        super.start();
        // Adding the first tab selects it, which fires the change listener and enables View By
        // User; selecting the server tab below disables it again.
        tabbedPane.add(auditPanel, "Audit");
        tabbedPane.add(authenticationPanel, "Authentication");
        tabbedPane.add(connectionPanel, "Clients");
        tabbedPane.add(forecastPanel, UIConstants.LABEL_FORECAST);
        tabbedPane.add(groupController.getView(), "iXp Group");
        tabbedPane.add(instancePanel, UIConstants.LABEL_INSTANCE);
        tabbedPane.add(ixpServerPanel, UIConstants.LABEL_IXP_SERVER);
        tabbedPane.add(logPanel, UIConstants.LABEL_LOG);
        tabbedPane.add(migrationPanel, "Migration");
        tabbedPane.add(motdPanel, "MOTD");
        tabbedPane.add(pickListPanel, "Pick Lists");
        tabbedPane.add(runLogPanelController.getView(), "Run Log Files");
        tabbedPane.add(userController.getView(), "User");
        tabbedPane.add(userCommandPanel, UIConstants.LABEL_USER_COMMAND);
        tabbedPane.setSelectedComponent(ixpServerPanel);
        // Tabs stay disabled until loginCompleteY enables them after the user has logged in.
        tabbedPane.setEnabled(false);
        // Hides the inherited desktop; the menu bar and tabs take its place in the content pane,
        // sized to its bounds.
        desktop.setVisible(false);
        getContentPane().add(adminToolMenuBar, BorderLayout.NORTH);
        getContentPane().add(tabbedPane, BorderLayout.CENTER);
        getContentPane().setBounds(desktop.getBounds());
        getContentPane().validate();
        // Only the stand-alone application gets the status bar along the bottom.
        if (isApplication()) {
            getContentPane().add(new StatBar(), BorderLayout.SOUTH);
        }
        resizeLoginFrame(getSize());
    }

    public void setStatusMessage(String str) {
        // A null message clears the label instead of passing null to setText.
        if (str == null) {
            statusMessageLabel.setText("");
        } else {
            statusMessageLabel.setText(str);
        }
    }

    @Override
    public void loginComplete() {
        // Rethrows ThreadDeath so that a stopped thread still ends; any other error from loading
        // admin data is logged to IxpLog.out and swallowed, leaving the tool open.
        try {
            loginCompleteY();
        } catch (ThreadDeath T) {
            throw T;
        } catch (Throwable T) {
            T.printStackTrace(IxpLog.out);
        }
    }

    public void resizeLoginFrame(Dimension dimension) {
        if (getContentPane() == null) {
            return;
        }
        // Lays out the content pane first so that its bounds are current before the desktop is
        // sized to match them.
        getContentPane().validate();
        desktop.setBounds(getContentPane().getBounds());
    }

    public void loginCompleteY() {
        tabbedPane.setEnabled(true);
        // The logged-in user comes from the shared IxpUI context and is sent to the server as the
        // argument of LoginTransport.getInstance.
        privilegedUser = IxpUI.getInstance().getUIContext().getUser();
        String hostname = "";

        try {
            InetAddress localhost = InetAddress.getLocalHost();
            hostname = localhost.getHostName();
        } catch (UnknownHostException e) {
            // don't care
        }
        adminToolMenuBar.loginComplete();
        //
        // loading admin data
        //
        LoginTransport loginTransport = (LoginTransport) UIPost.post(
                this,
                LoginTransport.class,
                "getInstance",
                new Object[]{privilegedUser},
                "Loading ixpAdmin data",
                null,
                "Login failed",
                null
        );
        // Without the transport no tab has data, so the process exits with status 1.
        if (loginTransport == null) {
            System.out.println("AdminTool.loginComplete():fatal error:cannot load configuration data");
            System.exit(1);
        } else {
            // A non-empty error message is shown, but the data that arrived is still loaded.
            if (loginTransport.errorMessage.length() > 0) {
                OptionPane.showInternalErrorDialog(this, loginTransport.errorMessage);
            }
            // Each panel gets its part of the transport; instanceHT goes to both the instance
            // panel and the migration panel.
            forecastPanel.setProperties(loginTransport.forecastProps);
            userController.setUsers(loginTransport.users);
            ixpServerPanel.setProperties(loginTransport.serverProps);
            instancePanel.setInstances(loginTransport.instanceHT);
            logPanel.setLog(loginTransport.log);
            userCommandPanel.setUserCommands(loginTransport.userCommandHT);
            motdPanel.setMotd(loginTransport.motd);
            migrationPanel.setMigration(loginTransport.migrationConfig, loginTransport.exclusionRuleSets, loginTransport.instanceHT);
            connectionPanel.setCacheInfo(loginTransport.cacheInfo);
            pickListPanel.setAlarmResponses(loginTransport.alarmResponses);
            pickListPanel.setSendeventComments(loginTransport.sendeventComments);
            auditPanel.setAuditData(loginTransport.auditAL);
            runLogPanelController.setProperties(loginTransport.substitutionAL);
            // The GUI policy is stored in the UI context and is also shown in the authentication
            // panel beside the CLI policy.
            getUIContext().setGUIAuthenticationPolicy(loginTransport.guiAuthenticationPolicy);
            authenticationPanel.setData(loginTransport.guiAuthenticationPolicy, loginTransport.cliAuthenticationPolicy);
            // Only the group map's values become the group list; the controller also gets the
            // separate group-to-user map.
            groupController.setGroupList(loginTransport.groupMap.values());
            groupController.setGroupUserMap(loginTransport.groupUserMap);
        }
    }

    /**
     * Status bar added only in application mode; it styles the shared status label and shows the
     * tool's name until setStatusMessage replaces it.
     */
    class StatBar extends JPanel {
        public StatBar() {
            super(new FlowLayout(FlowLayout.LEFT));
            setBorder(new EtchedBorder());
            statusMessageLabel.setFont(new Font("Arial", Font.PLAIN, 12));
            statusMessageLabel.setForeground(Color.black);
            statusMessageLabel.setText("iXp Admin Tool");
            add(statusMessageLabel, BorderLayout.SOUTH);
        }
    } //class StatBar

    /**
     * Also used by the menu bar as the parent of the exit confirmation.
     */
    public JTabbedPane getTabbedPane() {
        return tabbedPane;
    }
}
