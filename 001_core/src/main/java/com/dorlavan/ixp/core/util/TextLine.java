/*
 * Splits text into lines numbered from 1, with carriage returns removed, and wraps each as a
 * TextLine that has a fixed number and editable text. The two splitting methods differ only at the
 * end of the text.
 */
package com.dorlavan.ixp.core.util;

import java.util.ArrayList;

public class TextLine {

    private final int lineNumber;

    private String text;

    /**
     * splits a big string into a list of text lines, one for each \n,
     * dropping any \r. Text after the last \n is not returned.
     */
    public static ArrayList<TextLine> getTextLineListWithNewLines(String bigText) {

        // Each \n closes a line; whatever is left in sb after the loop is discarded.
        ArrayList<String> tempList = new ArrayList<>();

        StringBuilder sb = new StringBuilder("");

        //===========================

        for (int i = 0; i < bigText.length(); i++) {

            char ch = bigText.charAt(i);

            // A \r is dropped wherever it appears, not only just before \n.
            if (ch == '\r') {

                continue;
            } else if (ch == '\n') {

                tempList.add(sb.toString());
                sb.setLength(0);
            } else {

                sb.append(ch);
            }
        }

        //===========================

        String[] lines = (String[]) tempList.toArray(new String[0]);

        ArrayList<TextLine> retList = new ArrayList<>(lines.length);

        for (int i = 0; i < lines.length; i++) {

            String line = lines[i].replaceAll("\r", "");

            // Numbering starts at 1.
            TextLine tl = new TextLine((i + 1), line);
            retList.add(tl);
        }

        return retList;
    }

    public static ArrayList<TextLine> getTextLineList(String bigText) {

        // String.split drops trailing empty strings but keeps text after the last \n: "a\nb" gives
        // two lines here and one in getTextLineListWithNewLines, while "" gives one empty line.
        String[] lines = bigText.split("[\n]");

        ArrayList<TextLine> retList = new ArrayList<>(lines.length);

        for (int i = 0; i < lines.length; i++) {

            String line = lines[i].replaceAll("\r", "");

            TextLine tl = new TextLine((i + 1), line);
            retList.add(tl);
        }

        return retList;
    }

    //========================================
    public TextLine(int lineNumber, String text) {

        this.lineNumber = lineNumber;
        this.text = text;
    }

    //========================================
    public String toString() {

        return text;
    }

    //========================================
    public int getLineNumber() {

        return lineNumber;
    }

    //========================================
    public String getText() {

        return text;
    }

    //========================================
    public void setText(String text) {

        this.text = text;
    }

    //========================================
    public static final void main(String[] argx) {

        // This input yields four lines, three empty and then "some text", so the demo prints 4.
        String bigText = "\n\n\nsome text\n";

        ArrayList<TextLine> tl = getTextLineListWithNewLines(bigText);

        System.out.println(tl.size());

        StringBuilder sb = new StringBuilder("");

        for (TextLine t : tl) {
            sb.append(t.getText());
            sb.append("\n");
        }

        System.out.println(sb.toString());
        System.out.println("=============");
    }
}
