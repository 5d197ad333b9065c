/*
 * Declares an empty public class with no members to use.
 */
package com.dorlavan.ixp.ui.ixpj.detail;

public class JobDetailStatusPanel {

}
