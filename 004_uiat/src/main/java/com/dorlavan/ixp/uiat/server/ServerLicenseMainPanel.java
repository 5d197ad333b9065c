/*
 * Builds a two-column editor for two server licenses, each column a titled panel of five labelled
 * text fields: license key, host name, IP address, expiration and instance count. The outer
 * constructor fills the shared field arrays first, then builds one inner panel per index, which
 * places the fields for that index. setProperties copies ten property values into the fields, and
 * getServerLicenseProperty reads them back under the same ten keys, where the suffix _1 maps to
 * index 0 and _2 to index 1.
 */
package com.dorlavan.ixp.uiat.server;

import com.dorlavan.ixp.core.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

class ServerLicenseMainPanel extends JPanel
{
  /**
   * Each array holds two fields, index 0 for the first license and index 1 for the second,
   * matching the panelNum given to LicensePanel.
   */
  private JTextField[] licenseKeyTF = new JTextField[2];
  private JTextField[] hostNameTF;
  private JTextField[] ipAddressTF;
  private JTextField[] expirationTF;
  private JTextField[] instanceCountTF;

  private ServerLicenseMainPanel()
  {
    super(new BorderLayout());
    // Fields start with a single space; setProperties later replaces it with the stored value, or
    // with an empty string when the key is missing.
    this.licenseKeyTF[0] = new JTextField(" ", 15);
    this.licenseKeyTF[1] = new JTextField(" ", 15);
    this.hostNameTF = new JTextField[2];
    this.hostNameTF[0] = new JTextField(" ", 15);
    this.hostNameTF[1] = new JTextField(" ", 15);
    this.ipAddressTF = new JTextField[2];
    this.ipAddressTF[0] = new JTextField(" ", 15);
    this.ipAddressTF[1] = new JTextField(" ", 15);
    this.expirationTF = new JTextField[2];
    this.expirationTF[0] = new JTextField(" ", 15);
    this.expirationTF[1] = new JTextField(" ", 15);
    this.instanceCountTF = new JTextField[2];
    // The instance count fields are 5 columns wide instead of 15, since they hold a short number.
    this.instanceCountTF[0] = new JTextField(" ", 5);
    this.instanceCountTF[1] = new JTextField(" ", 5);

    // This must come after every array is filled, because each LicensePanel reads the fields at
    // its index while it is being built.
    add(new LicensePanel(0), "West");
    add(new LicensePanel(1), "East");
  }

  /**
   * Inner (non-static) class, so it reads the outer panel's field arrays through
   * ServerLicenseMainPanel.this.
   */
  class LicensePanel extends JPanel
  {
    /**
     * panelNum must be 0 or 1, or the array reads throw ArrayIndexOutOfBoundsException; it also
     * picks the title number, so 0 gives "... 1".
     */
    public LicensePanel(int panelNum)
    {
      TitledBorder border = new TitledBorder(new LineBorder(Color.black), UIConstants.LABEL_LICENSE + ' ' + (panelNum + 1));

      border.setTitleColor(Color.black);
      // A fresh JLabel supplies the look-and-feel's default label font, and the title uses it one
      // point larger.
      Font font = new JLabel().getFont();
      border.setTitleFont(new Font(font.getName(), font.getStyle(), font.getSize() + 1));
      setBorder(border);

      JPanel fieldPanel = new JPanel(new GridBagLayout());
      GridBagConstraints keyConstraints = new GridBagConstraints();
      keyConstraints.insets = new Insets(10, 5, 5, 5);
      keyConstraints.weightx = 1.0D;
      keyConstraints.weighty = 1.0D;
      // Anchor 13 is GridBagConstraints.EAST and fill 0 is NONE, so each label sits right-aligned
      // against its field.
      keyConstraints.anchor = 13;
      keyConstraints.fill = 0;
      keyConstraints.gridx = 0;
      keyConstraints.gridy = 0;
      keyConstraints.gridwidth = 1;
      keyConstraints.gridheight = 1;
      JLabel keyLabel = new JLabel(UIConstants.LABEL_LICENSE_KEY);
      keyLabel.setForeground(Color.black);
      fieldPanel.add(keyLabel, keyConstraints);

      // Reusing the same constraints object works because GridBagLayout copies the constraints on
      // add, so the label keeps column 0; anchor 17 is WEST.
      keyConstraints.insets = new Insets(10, 5, 5, 5);
      keyConstraints.weightx = 1.0D;
      keyConstraints.weighty = 1.0D;
      keyConstraints.anchor = 17;
      keyConstraints.fill = 0;
      keyConstraints.gridx = 1;
      keyConstraints.gridy = 0;
      keyConstraints.gridwidth = 1;
      keyConstraints.gridheight = 1;
      fieldPanel.add(ServerLicenseMainPanel.this.licenseKeyTF[panelNum], keyConstraints);

      // Each later row repeats the label-then-field pattern with gridy one higher, giving rows 0
      // to 4.
      GridBagConstraints hostConstraints = new GridBagConstraints();
      hostConstraints.insets = new Insets(10, 5, 5, 5);
      hostConstraints.weightx = 1.0D;
      hostConstraints.weighty = 1.0D;
      hostConstraints.anchor = 13;
      hostConstraints.fill = 0;
      hostConstraints.gridx = 0;
      hostConstraints.gridy = 1;
      hostConstraints.gridwidth = 1;
      hostConstraints.gridheight = 1;
      JLabel hostLabel = new JLabel(UIConstants.LABEL_HOST_NAME);
      hostLabel.setForeground(Color.black);
      fieldPanel.add(hostLabel, hostConstraints);

      hostConstraints.insets = new Insets(10, 5, 5, 5);
      hostConstraints.weightx = 1.0D;
      hostConstraints.weighty = 1.0D;
      hostConstraints.anchor = 17;
      hostConstraints.fill = 0;
      hostConstraints.gridx = 1;
      hostConstraints.gridy = 1;
      hostConstraints.gridwidth = 1;
      hostConstraints.gridheight = 1;
      fieldPanel.add(ServerLicenseMainPanel.this.hostNameTF[panelNum], hostConstraints);

      GridBagConstraints ipConstraints = new GridBagConstraints();
      ipConstraints.insets = new Insets(10, 5, 5, 5);
      ipConstraints.weightx = 1.0D;
      ipConstraints.weighty = 1.0D;
      ipConstraints.anchor = 13;
      ipConstraints.fill = 0;
      ipConstraints.gridx = 0;
      ipConstraints.gridy = 2;
      ipConstraints.gridwidth = 1;
      ipConstraints.gridheight = 1;
      JLabel ipLabel = new JLabel(UIConstants.LABEL_IP_ADDRESS);
      ipLabel.setForeground(Color.black);
      fieldPanel.add(ipLabel, ipConstraints);

      ipConstraints.insets = new Insets(10, 5, 5, 5);
      ipConstraints.weightx = 1.0D;
      ipConstraints.weighty = 1.0D;
      ipConstraints.anchor = 17;
      ipConstraints.fill = 0;
      ipConstraints.gridx = 1;
      ipConstraints.gridy = 2;
      ipConstraints.gridwidth = 1;
      ipConstraints.gridheight = 1;
      fieldPanel.add(ServerLicenseMainPanel.this.ipAddressTF[panelNum], ipConstraints);

      GridBagConstraints expirationConstraints = new GridBagConstraints();
      expirationConstraints.insets = new Insets(10, 5, 5, 5);
      expirationConstraints.weightx = 1.0D;
      expirationConstraints.weighty = 1.0D;
      expirationConstraints.anchor = 13;
      expirationConstraints.fill = 0;
      expirationConstraints.gridx = 0;
      expirationConstraints.gridy = 3;
      expirationConstraints.gridwidth = 1;
      expirationConstraints.gridheight = 1;
      JLabel expirationLabel = new JLabel(UIConstants.LABEL_EXPIRATION);
      expirationLabel.setForeground(Color.black);
      fieldPanel.add(expirationLabel, expirationConstraints);

      expirationConstraints.insets = new Insets(10, 5, 5, 5);
      expirationConstraints.weightx = 1.0D;
      expirationConstraints.weighty = 1.0D;
      expirationConstraints.anchor = 17;
      expirationConstraints.fill = 0;
      expirationConstraints.gridx = 1;
      expirationConstraints.gridy = 3;
      expirationConstraints.gridwidth = 1;
      expirationConstraints.gridheight = 1;
      fieldPanel.add(ServerLicenseMainPanel.this.expirationTF[panelNum], expirationConstraints);

      GridBagConstraints instancesConstraints = new GridBagConstraints();
      instancesConstraints.insets = new Insets(10, 5, 5, 5);
      instancesConstraints.weightx = 1.0D;
      instancesConstraints.weighty = 1.0D;
      instancesConstraints.anchor = 13;
      instancesConstraints.fill = 0;
      instancesConstraints.gridx = 0;
      instancesConstraints.gridy = 4;
      instancesConstraints.gridwidth = 1;
      instancesConstraints.gridheight = 1;
      JLabel instancesLabel = new JLabel(UIConstants.LABEL_INSTANCES);
      instancesLabel.setForeground(Color.black);
      fieldPanel.add(instancesLabel, instancesConstraints);

      instancesConstraints.insets = new Insets(10, 5, 5, 5);
      instancesConstraints.weightx = 1.0D;
      instancesConstraints.weighty = 1.0D;
      instancesConstraints.anchor = 17;
      instancesConstraints.fill = 0;
      instancesConstraints.gridx = 1;
      instancesConstraints.gridy = 4;
      instancesConstraints.gridwidth = 1;
      instancesConstraints.gridheight = 1;
      fieldPanel.add(ServerLicenseMainPanel.this.instanceCountTF[panelNum], instancesConstraints);

      // FlowLayout keeps fieldPanel at its preferred size inside the bordered panel instead of
      // stretching it.
      setLayout(new FlowLayout());
      // Colouring happens after all rows are added, because setWhiteBackground only touches the
      // children present at the call.
      setWhiteBackground(fieldPanel);
      setWhiteBackground(this);
      add(fieldPanel);
    }

    /**
     * Sets the panel and its direct children white; it does not descend into nested panels, which
     * is why the constructor calls it separately for fieldPanel and this.
     */
    public void setWhiteBackground(JPanel panel)
    {
      Component[] components = panel.getComponents();
      panel.setBackground(Color.white);
      for (int i = 0; i < components.length; i++)
        components[i].setBackground(Color.white);
    }
  }

  /**
   * A missing key yields an empty field, and every field is overwritten, so stale text never
   * remains.
   */
  public void setProperties(Properties properties)
  {
    this.licenseKeyTF[0].setText(properties.getProperty("IXP_LICENSE_KEY_1", ""));
    this.licenseKeyTF[1].setText(properties.getProperty("IXP_LICENSE_KEY_2", ""));
    this.hostNameTF[0].setText(properties.getProperty("IXP_LICENSE_HOST_NAME_1", ""));
    this.hostNameTF[1].setText(properties.getProperty("IXP_LICENSE_HOST_NAME_2", ""));
    this.ipAddressTF[0].setText(properties.getProperty("IXP_LICENSE_IP_ADDRESS_1", ""));
    this.ipAddressTF[1].setText(properties.getProperty("IXP_LICENSE_IP_ADDRESS_2", ""));
    this.expirationTF[0].setText(properties.getProperty("IXP_LICENSE_EXPIRATION_1", ""));
    this.expirationTF[1].setText(properties.getProperty("IXP_LICENSE_EXPIRATION_2", ""));
    this.instanceCountTF[0].setText(properties.getProperty("IXP_LICENSE_INSTANCES_1", ""));
    this.instanceCountTF[1].setText(properties.getProperty("IXP_LICENSE_INSTANCES_2", ""));
  }

  /**
   * Returns a new Properties on each call with all ten keys set, even for empty fields, so it
   * round-trips with setProperties.
   */
  public Properties getServerLicenseProperty()
  {
    Properties properties = new Properties();
    properties.setProperty("IXP_LICENSE_KEY_1", this.licenseKeyTF[0].getText());
    properties.setProperty("IXP_LICENSE_KEY_2", this.licenseKeyTF[1].getText());
    properties.setProperty("IXP_LICENSE_HOST_NAME_1", this.hostNameTF[0].getText());
    properties.setProperty("IXP_LICENSE_HOST_NAME_2", this.hostNameTF[1].getText());
    properties.setProperty("IXP_LICENSE_IP_ADDRESS_1", this.ipAddressTF[0].getText());
    properties.setProperty("IXP_LICENSE_IP_ADDRESS_2", this.ipAddressTF[1].getText());
    properties.setProperty("IXP_LICENSE_EXPIRATION_1", this.expirationTF[0].getText());
    properties.setProperty("IXP_LICENSE_EXPIRATION_2", this.expirationTF[1].getText());
    properties.setProperty("IXP_LICENSE_INSTANCES_1", this.instanceCountTF[0].getText());
    properties.setProperty("IXP_LICENSE_INSTANCES_2", this.instanceCountTF[1].getText());
    return properties;
  }
}
