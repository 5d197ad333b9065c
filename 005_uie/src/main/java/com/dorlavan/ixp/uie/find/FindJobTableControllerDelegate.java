/*
 * Implements TableControllerDelegate with no behaviour. Each of create, edit, refresh, delete,
 * copy and save returns without doing anything, and each HTML and PDF getter returns null.
 * FindJobController hands it to a TableController whose toolbar it hides, so that table only shows
 * search results.
 */
package com.dorlavan.ixp.uie.find;

import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.uie.table.TableControllerDelegate;
import com.dorlavan.ixp.uie.util.pdf.PDFActionListener;

import java.util.ArrayList;

public class FindJobTableControllerDelegate implements TableControllerDelegate {
  private IxpUI ixpUI;
  
  public FindJobTableControllerDelegate(IxpUI ixpUI) {
    this.ixpUI = ixpUI;
  }
  
  public void create() throws IxpException {
  }

  public ArrayList getHTMLHeader1() {
    return null;    
  }

  public ArrayList getHTMLHeader2() {
    return null;    
  }

  public void edit(int rowIndex) throws IxpException {
  }

  public void refresh() throws IxpException {
  }

  public void delete(int rowIndex) throws IxpException {
  }

  public void copy(int rowIndex) throws IxpException {
  }

  public String getHTMLTitle() {
    return null;
  }

  public void save(int row) throws IxpException {
  }

  public PDFActionListener getPDFActionListener() {
    return null;
  }

  public String getPDFFileName() {
    return null;
  }

  public String getPDFSubTitle() {
    return null;
  }

  public String getPDFTitle() {
    return null;
  }
}
