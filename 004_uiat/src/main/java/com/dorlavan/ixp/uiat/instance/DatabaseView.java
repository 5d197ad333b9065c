/*
 * Edits an instance's database settings, which are held in a Properties object. The vendor, JDBC
 * driver and schema owner sit in a grid at the top, with the primary and secondary connection
 * views side by side below. instanceSelected loads the two connection views first and then the
 * three fields, using defaults for absent keys. updateInstance writes them back in the same order
 * into the given properties.
 */
package com.dorlavan.ixp.uiat.instance;

import com.dorlavan.ixp.core.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

/**
 * This is the Configuration Panel for the primary and secondary IXP database connections
 */
public class DatabaseView extends JPanel implements InstancePanelIF {

  SingleConnectionView primaryConnectionView = new SingleConnectionView(UIConstants.LABEL_PRIMARY_CONNECTION,
      "PRIMARY");
  SingleConnectionView secondaryConnectionView = new SingleConnectionView(UIConstants.LABEL_SECONDARY_CONNECTION,
      "SECONDARY");

  private final JComboBox jdbcDriverCB = new JComboBox();
  private final JTextField schemaOwnerTF = new JTextField();
  /**
   * The vendor box reports the driver box's preferred size, read at each layout, so its width
   * comes from the driver box with its long driver class names.
   */
  private final JComboBox vendorCB = new JComboBox(new String[]{
      "Oracle",
      "SQL Server",
      "Sybase"
  }) {

    @Override
    public Dimension getPreferredSize() {
      return jdbcDriverCB.getPreferredSize();
    }

  };

  public DatabaseView() {
    super(new BorderLayout(10, 10));

    // Vendor
    vendorCB.setEditable(false);
    // Oracle is the initial choice and also the default used when a loaded instance names no
    // vendor.
    vendorCB.setSelectedItem("Oracle");
    vendorCB.setBackground(Color.white);

    // Outer panel to center the inner panel
    JPanel centererPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    centererPanel.setBackground(Color.white);

    setBackground(Color.white);

    // The two connection views sit in a one-by-two grid wrapped in a centered FlowLayout, so they
    // keep their preferred size in the center area.
    JPanel encloserPanel = new JPanel(new GridLayout(1, 2, 5, 10));
    encloserPanel.setBackground(Color.white);
    centererPanel.add(encloserPanel);
    add(centererPanel, BorderLayout.CENTER);

    setBorder(new TitledBorder(new LineBorder(Color.black), "Database"));

    // Add primary and secondary connections
    encloserPanel.add(primaryConnectionView);
    encloserPanel.add(secondaryConnectionView);

    // JDBC Driver ComboBox
    jdbcDriverCB.setBackground(Color.white);
    // The driver box is editable so any driver class can be typed, and the empty last entry lets
    // the choice be left blank.
    jdbcDriverCB.setEditable(true);
    String[] jdbcDrivers = {
        "oracle.jdbc.driver.OracleDriver",
        "net.sourceforge.jtds.jdbc.Driver",
        ""
    };
    for(String s: jdbcDrivers){
      jdbcDriverCB.addItem(s);
    }

    JPanel query = new JPanel(new GridLayout(3, 2, 10, 10));
    query.add(new JLabel("Database Vendor", JLabel.RIGHT));
    query.add(vendorCB);
    query.add(new JLabel("JDBC Driver", JLabel.RIGHT));
    query.add(jdbcDriverCB);
    query.add(new JLabel("Schema Owner", JLabel.RIGHT));
    query.add(schemaOwnerTF);
    query.setBackground(Color.white);
    query.setBorder(new CompoundBorder(new LineBorder(Color.black), new EmptyBorder(10, 10, 10, 10)));
    JPanel queryHolderPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    queryHolderPanel.setBackground(Color.white);
    queryHolderPanel.add(query);
    add(queryHolderPanel, BorderLayout.NORTH);
  }

  public void instanceSelected(Properties in) {
    primaryConnectionView.instanceSelected(in);
    secondaryConnectionView.instanceSelected(in);

    jdbcDriverCB.setSelectedItem(in.getProperty("IXP_INSTANCE_JDBC_DRIVER", ""));
    schemaOwnerTF.setText(in.getProperty("IXP_INSTANCE_SCHEMA_OWNER", ""));
    // On the non-editable vendor box, setSelectedItem ignores a value that is not in its list, so
    // an unknown vendor leaves the previous selection in place. The editable driver box shows any
    // stored value.
    vendorCB.setSelectedItem(in.getProperty("IXP_INSTANCE_DATABASE_VENDOR", "Oracle"));
  }

  public void updateInstance(Properties out) {
    primaryConnectionView.updateInstance(out);
    secondaryConnectionView.updateInstance(out);

    out.setProperty("IXP_INSTANCE_JDBC_DRIVER", jdbcDriverCB.getSelectedItem().toString());
    // Only the schema owner is trimmed; the driver text and the vendor are stored exactly as
    // selected.
    out.setProperty("IXP_INSTANCE_SCHEMA_OWNER", schemaOwnerTF.getText().trim());
    out.setProperty("IXP_INSTANCE_DATABASE_VENDOR", vendorCB.getSelectedItem().toString());
  }
}
