/*
 * Final UIID subtype adding no members; its constructor implicitly calls UIID's no-argument
 * constructor.
 */
package com.dorlavan.ixp.core.auth;

import com.dorlavan.ixp.core.exception.IxpException;

public final class GUIID extends UIID {


  public GUIID() throws IxpException {
  }
}
