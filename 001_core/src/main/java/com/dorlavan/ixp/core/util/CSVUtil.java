/*
 * Exports a Swing table model to a CSV file, either after asking the user for a path in a save
 * dialog or directly to a given path, and converts between comma-separated strings and sorted
 * string sets. Every cell and header is written in double quotes, one row per line.
 */
package com.dorlavan.ixp.core.util;

import com.dorlavan.ixp.core.filter.NameMatch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TreeSet;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

public class CSVUtil extends JPanel {

    public static void saveTable(JTable table, String name) {
        saveTable(table.getModel(), name);
    }

    public static void saveTable(TableModel model, String title) {

        // create the chooser with the system look and feel, then switch back
        String lf = UIManager.getCrossPlatformLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ee) {
            ee.printStackTrace(IxpLog.out);
        }
        final JFileChooser chooser = new JFileChooser();
        try {
            UIManager.setLookAndFeel(lf);
        } catch (Exception ee) {
            ee.printStackTrace(IxpLog.out);
        }

        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setDialogTitle("CSV:" + title);
        // The suggested file is named from the title and today's date in the chooser's current
        // directory.
        final String today = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        final String attempt = chooser.getCurrentDirectory() + File.separator + title + "-" + today + ".csv";
        chooser.setSelectedFile(new File(attempt));
        final int rc = chooser.showSaveDialog(null);
        if (rc != JFileChooser.APPROVE_OPTION) return;
        final File rf22 = chooser.getSelectedFile();
        // An existing file is overwritten only after the user confirms; cancelling either dialog
        // writes nothing.
        if (rf22.exists()) {
            int rc2 = JOptionPane.showConfirmDialog(chooser, "" +
                    rf22.getName() + ":" + "file.already.exists.overwrite", "confirm", JOptionPane.OK_CANCEL_OPTION);
            if (rc2 != JOptionPane.OK_OPTION) return;
        }

        try {
            output(rf22.getAbsolutePath(), model);
        } catch (IOException ee) {
            JOptionPane.showMessageDialog(null, ee.getMessage(), "", JOptionPane.ERROR_MESSAGE);
        }


    }

    public static void output(String fn, TableModel model) throws IOException {
        int rowNums = model.getRowCount();
        int colNums = model.getColumnCount();
        String fields[] = new String[rowNums];
        File ff = new File(fn);

        BufferedWriter bWriter = new BufferedWriter(new FileWriter(ff));

        for (int ii = 0; ii < rowNums; ii++) {

            // The header row is written just before the first data row, so a model with no rows
            // yields an empty file.
            if (ii == 0) writeColumnNames(model, bWriter, colNums);
            StringBuffer line = new StringBuffer();
            for (int jj = 0; jj < colNums; jj++) {

                Object oo = model.getValueAt(ii, jj);
                String ss = "";
                // Null cells are written as an empty quoted field.
                if (oo != null && oo.toString() != null) ss = oo.toString();
                if (jj != 0) line.append(',');
                line.append(wrapString(ss));

            }

            fields[ii] = line.toString();
            bWriter.write(fields[ii]);
            bWriter.newLine();
        }

        bWriter.close();

    }

    private static void writeColumnNames(TableModel model, BufferedWriter bWriter, int colNums) throws IOException {

        StringBuffer line = new StringBuffer();
        for (int jj = 0; jj < colNums; jj++) {
            String col = model.getColumnName(jj);
            if (jj != 0) line.append(',');
            line.append('\"').append(col).append('\"');
        }

        String ss = line.toString();
        line.delete(0, ss.length());
        bWriter.write(ss);
        bWriter.newLine();

    }

    /**
     * Example: ab"c becomes "ab""c", since each embedded quote is doubled before the whole value
     * is wrapped in quotes.
     */
    private static String wrapString(String ss) {
        StringBuffer sb = new StringBuffer();
        for (int ii = 0; ii < ss.length(); ii++) {
            wrapCharacter(sb, ss.charAt(ii));
        }
        return '\"' + sb.toString() + '\"';
    }

    private static void wrapCharacter(StringBuffer sb, char cc) {
        if (cc == '\"') {
            sb.append('\"');
            sb.append('\"');
        } else {
            sb.append(cc);
        }
    }

    public static TreeSet<String> csv2treeset(String cc) {
        // A null input gives an empty set; otherwise the tokens from NameMatch.getTokens are
        // sorted and duplicates dropped by the TreeSet.
        if (cc == null) return new TreeSet<String>();

        final TreeSet<String> tt = new TreeSet<String>();
        final String[] ee = NameMatch.getTokens(cc, ',', true);
        for (int ii = 0; ii < ee.length; ii++) {
            tt.add(ee[ii]);
        }
        return tt;
    }

    public static String treeset2csv(TreeSet<String> tt) {
        // Items are joined in the set's sorted order with no quoting, e.g. {"b","a"} gives "a,b";
        // null gives "".
        if (tt == null) return "";

        final StringBuffer ee = new StringBuffer("");
        for (String item : tt) {
            final String ss = item;
            if (ee.length() > 0)
                ee.append(",");
            ee.append(ss);
        }
        return ee.toString();
    }

}
