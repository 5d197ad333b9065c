package com.dorlavan.ixp.core.conditionold;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The old condition parser's character stream: the condition parser's, under this package.
 */
public class SimpleCharStream extends com.dorlavan.ixp.core.condition.SimpleCharStream {

  /**
   * Only passes its arguments on. An unknown encoding raises UnsupportedEncodingException from the
   * parent.
   */
  public SimpleCharStream(InputStream dstream, String encoding, int startline, int startcolumn)
      throws UnsupportedEncodingException {
    super(dstream, encoding, startline, startcolumn);
  }

  public SimpleCharStream(Reader dstream, int startline, int startcolumn) {
    super(dstream, startline, startcolumn);
  }
}
