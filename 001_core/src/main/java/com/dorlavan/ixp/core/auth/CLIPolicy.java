/*
 * Serializable class with no fields or behavior besides a no-argument constructor.
 */
package com.dorlavan.ixp.core.auth;

import java.io.Serializable;

public class CLIPolicy implements Serializable {

  public CLIPolicy() {
  }

}
