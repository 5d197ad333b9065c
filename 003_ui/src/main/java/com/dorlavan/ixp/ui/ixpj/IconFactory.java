/*
 * Maps core model objects to Swing icons: job type codes, job status codes and the Site, Instance
 * and Job kinds each resolve to a named PNG from PngFactory at a requested size. Status lookups
 * all end in getJobIcon(int, String), and the Job, 16x16 and 24x24 overloads only supply the
 * status and size. getJobIconText repeats the status table but returns a resource path instead of
 * an icon. Every shown method is static.
 */
package com.dorlavan.ixp.ui.ixpj;

import com.dorlavan.ixp.core.Manageable;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.instance.Instance;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.icon.NoExecIcon16;
import com.dorlavan.ixp.ui.icon.PngFactory;

import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Maintains 16x16 and 24x24 Job status icons.
 * Also has site, instance and job type icons.
 */
public class IconFactory {

    private IxpUI ixpUI;
    private static final HashMap<Integer, ImageIcon> openBoxHT = new HashMap<Integer, ImageIcon>();
    private static final HashMap<Integer, ImageIcon> closedBoxHT = new HashMap<Integer, ImageIcon>();
    private static final HashMap<Integer, ImageIcon> leafHT = new HashMap<Integer, ImageIcon>();

    private static final HashMap<String, Icon> instanceHT = new HashMap<String, Icon>();
    private static Object lock = new Object();

    /**
     * Empties the three Integer-keyed icon maps together, leaving instanceHT alone; being static,
     * the clear affects every user of the class.
     */
    public static void preferenceUpdate() {
        openBoxHT.clear();
        closedBoxHT.clear();
        leafHT.clear();

    }

    /**
     * Type 98 shows box_closed when getChildren() has length 0 and box otherwise, type 102 shows
     * folder_view, and any other type falls back to gear, all at 16x16. For example, a type 98 job
     * with three children gets box.
     */
    public static Icon getJobTypeIcon(Job j ){
        switch (j.getJob_type()){
            case 98:
                if ( j.getChildren().length == 0 )
                    return PngFactory.getIcon("box_closed", "16x16");
                else
                    return PngFactory.getIcon("box", "16x16");
            case 102:
                return PngFactory.getIcon("folder_view", "16x16");
                default:
                    return PngFactory.getIcon("gear", "16x16");
        }
    }

    /**
     * Callers must pass a Site, Instance or Job: the first two get fixed icons, and anything else
     * is cast to Job, which throws ClassCastException for any other Manageable.
     */
    public static Icon getOpenBoxIcon(Manageable mo) {
        if ( mo instanceof Site  ) {
            return PngFactory.getIcon("environment_network" , "16x16");
        }
        if (mo instanceof Instance) {
            return PngFactory.getIcon("server", "16x16");
        }

        return (IconFactory.getJobIcon((Job) mo));
    }

    /**
     * Returns the same icon as getOpenBoxIcon for every input.
     */
    public static Icon getClosedBoxIcon(Manageable mo) {
        if ( mo instanceof Site  ) {
            return PngFactory.getIcon("environment_network" , "16x16");
        }
        if (mo instanceof Instance) {
            return PngFactory.getIcon("server", "16x16");
        }

        return (IconFactory.getJobIcon((Job) mo));
    }

    public static Icon getJobIcon(Job job) {
        return getJobIcon(job, "16x16");
    }

    public static Icon getBigJobIcon(Job job) {
        return getJobIcon(job, "24x24");
    }

    public static Icon getJobIcon(Job job, String size) {
        return getJobIcon(job.getStatus(), size);
    }

    /**
     * Codes 12, 14 and 15 share server_time, code 16 returns the NoExecIcon16 singleton whatever
     * size is asked, and any code not listed, such as 2, falls to gear. For example, getJobIcon(5,
     * "24x24") returns PngFactory.getIcon("error", "24x24").
     */
    public static Icon getJobIcon(int i, String size) {
        switch (i) {
            case 1:
                return PngFactory.getIcon("nav_right_green", size);
            case 3:
                return PngFactory.getIcon("nav_plain_green", size);
            case 4:
                return PngFactory.getIcon("check_blue", size);
            case 5:
                return PngFactory.getIcon("error", size);
            case 6:
                return PngFactory.getIcon("media_stop_red", size);
            case 7:
                return PngFactory.getIcon("icecube", size);
            case 8:
                return PngFactory.getIcon("information", size);
            case 9:
                return PngFactory.getIcon("gear_pause", size);
            case 10:
                return PngFactory.getIcon("nav_redo_yellow", size);
            case 11:
                return PngFactory.getIcon("hand_stop", size);
            case 12:
            case 14:
            case 15:
                return PngFactory.getIcon("server_time", size);
            case 13:
                return PngFactory.getIcon("user1_time", size);
            case 16:
                return NoExecIcon16.INSTANCE;
            default:
                return PngFactory.getIcon("gear", size);
        }
    }

    /**
     * Uses the same status-to-name table as getJobIcon(int, String), except that code 16 maps to
     * bullet_square_grey instead of NoExecIcon16.
     */
    public static String getJobIconText(Job job) {
        switch (job.getStatus()) {
            case 1:
                return getJobIconText("nav_right_green");
            case 3:
                return getJobIconText("nav_plain_green");
            case 4:
                return getJobIconText("check_blue");
            case 5:
                return getJobIconText("error");
            case 6:
                return getJobIconText("media_stop_red");
            case 7:
                return getJobIconText("icecube");
            case 8:
                return getJobIconText("information");
            case 9:
                return getJobIconText("gear_pause");
            case 10:
                return getJobIconText("nav_redo_yellow");
            case 11:
                return getJobIconText("hand_stop");
            case 12:
            case 14:
                return getJobIconText("server_time");
            case 15:
                return getJobIconText("server_time");
            case 16:
                return getJobIconText("bullet_square_grey");
            default:
                return getJobIconText("gear");
        }
    }

    /**
     * For example, "error" gives "com/dorlavan/ixp/ui/icon/16x16/plain/error.png"; the size is always
     * 16x16.
     */
    public static String getJobIconText(String fileName) {
        return "com/dorlavan/ixp/ui/icon/16x16/plain/" + fileName + ".png";
    }


}
