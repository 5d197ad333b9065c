/*
 * Edits the CLI authentication policy: a "CLI Enabled" box, a "Follow GUI" box, and tabbed IP,
 * host and domain lists. The two check box listeners keep the enabled state consistent: the lists
 * can only be edited when CLI is enabled and not following the GUI. setData loads a policy and
 * sets those enabled states directly, because setSelected does not fire the listeners. save
 * ignores the loaded policy and builds a new one from the current widget values, then posts it
 * through UIPost.
 */
package com.dorlavan.ixp.uiat.authentication;

import com.dorlavan.ixp.core.auth.CLIAuthenticationPolicy;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.UIPost;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * An AuthenticationPanel used to display/handle CLI authentication.
 */
public class CLIAuthenticationPanel extends JPanel {

    /**
     * Assigned and read only inside setData; save never reads it.
     */
    private CLIAuthenticationPolicy policy = null;
    private final IPHostDomainPanel ihdPanel = new IPHostDomainPanel();
    private final JCheckBox enabledCB = new JCheckBox("CLI Enabled");
    private final JCheckBox followGUICB = new JCheckBox("Follow GUI");

    public CLIAuthenticationPanel() {
        super(new BorderLayout());
        setBackground(Color.white);
        setBorder(new TitledBorder(new LineBorder(Color.black),
                "CLI Authentication"));
        
        // Add the check boxes for cli enabled, and cli follow gui.
        
        JPanel optionsP = new JPanel(new GridLayout(2,1,10,10)); // 2 x 1, hgap 10, vgap 10.
        optionsP.add(enabledCB);
        optionsP.add(followGUICB);
        add(optionsP,BorderLayout.NORTH);
        // This only whitens components that are already in optionsP, so it has to run after both
        // check boxes are added.
        setWhiteBackground(optionsP);
        
        
        ihdPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        add(ihdPanel, BorderLayout.CENTER);
        
        enabledCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // If CLI is off, both the Follow GUI box and the lists are disabled. If it is on,
                // Follow GUI becomes editable, and the lists are enabled only when Follow GUI is
                // unchecked; for example, with both boxes checked the lists stay disabled.
                if (enabledCB.isSelected() == false) {
                    followGUICB.setEnabled(false);
                    ihdPanel.setEnabled(false);
                } else {
                    followGUICB.setEnabled(true);
                    ihdPanel.setEnabled(!followGUICB.isSelected());
                }
            }
        });
        
        followGUICB.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // This handler runs only when the box can be clicked, which means CLI is enabled;
                // checking it locks the lists and unchecking it unlocks them.
                ihdPanel.setEnabled(!followGUICB.isSelected());
            }
        });
    }

    /**
     * Sets data for the CLI authentication panel.
     * 
     * @param aPolicy
     *            New authentication policy.
     */
    public void setData(CLIAuthenticationPolicy aPolicy) {
        // aPolicy must be non-null, or the next line throws a NullPointerException.
        policy = aPolicy;
       
        
        followGUICB.setSelected(policy.isFollowGUI());
        // The order matters: the lists are first enabled according to Follow GUI, and the block
        // below then overrides that when CLI is disabled. Reversing the two steps would re-enable
        // the lists for a disabled policy that does not follow the GUI.
        ihdPanel.setEnabled(!followGUICB.isSelected());
        
        enabledCB.setSelected(policy.isEnabled());
        if (policy.isEnabled() == false) {
            followGUICB.setEnabled(false);
            ihdPanel.setEnabled(false);
        }
        
        // The lists are loaded whatever the enabled state, so their values are still shown, just
        // read-only, when editing is disabled.
        ihdPanel.setIpAddressList(policy.getIpAddressList());
        ihdPanel.setHostnameList(policy.getHostnameList());
        ihdPanel.setDomainList(policy.getDomainList());
    }

    /**
     * Causes the information in the panel to be saved to the system. This
     * should only be called when the information is valid.
     */
    public void save() {
        // build a new policy from the panel's current state.
        CLIAuthenticationPolicy aPolicy = new CLIAuthenticationPolicy();
        
        // The check box values are read even when a box is disabled. The lists below are saved
        // even when Follow GUI is checked.
        aPolicy.setEnabled(enabledCB.isSelected());
        aPolicy.setFollowGUI(followGUICB.isSelected());
        
        aPolicy.setDomainList(ihdPanel.getDomainList());
        aPolicy.setHostnameList(ihdPanel.getHostnameList());
        aPolicy.setIpAddressList(ihdPanel.getIpAddressList());

        // Post the save operation with progress and error messages.
        IxpUI ixp = IxpUI.getInstance();
        // The call names the "save" method of CLIAuthenticationPolicy and passes the current user
        // and the new policy as its arguments, along with a progress message and an error message.
        UIPost.post(ixp, CLIAuthenticationPolicy.class, "save",
                new Object[] { ixp.getUser(), aPolicy },
                "Saving CLI Authentication Policy", null,
                "Error saving CLI Authentication Policy");

    }

    /**
     * Only the panel and its direct children are whitened; components nested deeper keep their own
     * background.
     */
    public void setWhiteBackground(JPanel aPanel) {
        Component c[] = aPanel.getComponents();
        aPanel.setBackground(Color.white);
        for (Component cc:c) {
            cc.setBackground(Color.white);
        }
    }
}
