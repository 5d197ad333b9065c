/*
 * Prints the JVM's default locale to the IxpLog output stream.
 */
package com.dorlavan.ixp.core;

import com.dorlavan.ixp.core.util.IxpLog;

import java.util.Locale;

public class GetLocale{
  public static final void main(String args[]){

    IxpLog.out.println(Locale.getDefault());

  }
}
