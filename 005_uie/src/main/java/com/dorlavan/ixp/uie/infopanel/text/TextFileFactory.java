package com.dorlavan.ixp.uie.infopanel.text;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;

public class TextFileFactory
{
    public TextFileFactory(final String fname)
    {
    }

    public static String getText(final String fname)
    {
        try {
            // A bare name such as "x" becomes the classpath resource
            // "com/dorlavan/ixp/uie/infopanel/text/file/x.txt".
            return getTextX("com/dorlavan/ixp/uie/infopanel/text/file/"+ fname + ".txt");
        } catch (Exception e) {
            System.out.println(fname);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Takes a full classpath resource path instead of a bare name; failures also give "".
     */
    public static String getPathedText(final String fname)
    {
        try {
            return getTextX(fname);
        } catch (Exception e) {
            System.out.println(fname);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lines are joined with a newline between them, so lines "a" and "b" come back as "a\nb". A
     * missing resource makes url null and throws NullPointerException.
     */
    public static String getTextX(final String fname) throws IOException
    {
        final URL url = TextFileFactory.class.getClassLoader().getResource(fname);
        StringBuffer sb = new StringBuffer("");
        final InputStreamReader isr = new InputStreamReader(url.openStream());
        final LineNumberReader lnr = new LineNumberReader(isr);
        while (true)
        {
            final String s = lnr.readLine();
            if (s == null)
                break;
            if (lnr.getLineNumber() > 1)
                sb.append('\n');
            sb.append(s);
        }
        lnr.close();
        isr.close();
        return sb.toString();
    }
}
