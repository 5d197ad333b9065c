/*
 * Opens the job help dialog for one attribute each time its action fires, placed relative to the
 * given component. The shorter constructor uses a 500 by 350 size.
 */
package com.dorlavan.ixp.uie.job.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class JobHelpActionListener implements ActionListener {
    private static final Dimension DEFAULT_DIMENSION = new Dimension(500, 350);
    private final String jobAttribute;
    private final String title;
    private final JComponent relativeComponent;
    private final Dimension dimension;

    public JobHelpActionListener(JComponent relativeComponent, String title, String jobAttribute, Dimension dimension) {
        this.relativeComponent = relativeComponent;
        this.title = title;
        this.jobAttribute = jobAttribute;
        this.dimension = dimension;
    }

    public JobHelpActionListener(JComponent relativeComponent, String title, String jobAttribute) {
        this(relativeComponent, title, jobAttribute, DEFAULT_DIMENSION);
    }

    /**
     * Each event reuses the stored component, title, attribute and size.
     */
    public void actionPerformed(ActionEvent e) {
        HelpDialog.showJobHelpDialog(relativeComponent, title, jobAttribute, dimension);
    }
}
