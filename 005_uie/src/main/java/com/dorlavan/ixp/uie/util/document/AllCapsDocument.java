package com.dorlavan.ixp.uie.util.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document class that converts text to upper case.
 * use as follows:
 * JTextField tf = new JTextField( new AllCapsDocument(), "", 10) ;
 *
 */
public class AllCapsDocument extends PlainDocument
{
/**
 * Inserts the text in upper case; null text is ignored.
*/
    public void insertString( int offs, String str, AttributeSet a)
	throws BadLocationException
    {
	// Null inserts are dropped, as PlainDocument also ignores them.
	if (str == null)
	    return;
	super.insertString( offs, str.toUpperCase(), a);
    }
}
