/*
 * Binds one forecast property key to its display label and its own eight-column text field. The
 * field is created once, so the field on screen is the one read on save.
 */
package com.dorlavan.ixp.uiat.forecast;

import javax.swing.JTextField;

class Pair
{
  private final String propertyName, label;
  private JTextField tf;
  private boolean numeric;

  Pair(String n, String l)
  {
  	propertyName = n;
  	label = l;
  	numeric = true;
  	tf = new JTextField("", 8);
  }

  public String getPropertyName()
  {
  	return propertyName;
  }

  public JTextField getTF()
  {
  	return tf;
  }

  public String getLabel()
  {
    return label;
  }
}
