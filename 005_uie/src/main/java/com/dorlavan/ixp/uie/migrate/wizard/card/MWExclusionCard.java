/*
 * Implements the migration wizard card where jobs in the current job stream are marked for
 * exclusion, optionally from a named exclusion rule set and optionally checked against the
 * stream's transitive closure. The exclusion table comes from the wizard and is shared with it;
 * this card fills its hide map and related set and reads its detail list. nextComplete loads any
 * exclusions saved for the package, or applies the rule set, and then runs the related-job search,
 * which may rebuild the package. nextNotify checks privileges and closure, saves the excluded
 * names and a filter remotely, and rebuilds the package from them; excludedProps tells both phases
 * whether exclusions were already saved.
 */
package com.dorlavan.ixp.uie.migrate.wizard.card;

import com.dorlavan.ixp.core.IxpDaemonUtil;
import com.dorlavan.ixp.core.Site;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.filter.AttributeFilter;
import com.dorlavan.ixp.core.filter.Filter;
import com.dorlavan.ixp.core.filter.NameMatch;
import com.dorlavan.ixp.core.filter.Navigation;
import com.dorlavan.ixp.core.filter.exclusion.HideJobSelection;
import com.dorlavan.ixp.core.job.Job;
import com.dorlavan.ixp.core.migrate.Migrate;
import com.dorlavan.ixp.core.migrate.MigrateExclusionDetail;
import com.dorlavan.ixp.core.migrate.MigrateIOUtil;
import com.dorlavan.ixp.core.migrate.MigrateUtil;
import com.dorlavan.ixp.core.migrate.Migration;
import com.dorlavan.ixp.ui.IxpUI;
import com.dorlavan.ixp.ui.OptionPane;
import com.dorlavan.ixp.ui.UIPost;
import com.dorlavan.ixp.ui.filterui.FilterUI;
import com.dorlavan.ixp.ui.ixpj.IxpJUI;
import com.dorlavan.ixp.ui.login.LoginBusyBox;
import com.dorlavan.ixp.uie.hidejob.HideJobDialog;
import com.dorlavan.ixp.uie.hidejob.HideJobUtil;
import com.dorlavan.ixp.uie.icon.IconFactory;
import com.dorlavan.ixp.uie.migrate.wizard.MigrateWizard;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWApplyExclusionsUI;
import com.dorlavan.ixp.uie.migrate.wizard.checklist.MWCreateMigrationUI;
import com.dorlavan.ixp.uie.migrate.wizard.exclusion.MWExclusionTable;
import com.dorlavan.ixp.uie.migrate.wizard.exclusion.MWExclusionTableModel;
import com.dorlavan.ixp.uie.util.ToolbarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class MWExclusionCard extends MWCard  {
    private final static ImageIcon RULE_SET_ICON = IconFactory.getIcon("elements_selection_delete", "24x24");
    private final static ImageIcon ADD_DEPENDENCIES_ICON = IconFactory.getIcon("branch_add", "24x24");
    
    private final JButton viewExclusionsRulesB = new JButton();
    private final JTextField exclusionRuleSetTF = new JTextField(15);

    /**
     * Obtained from the wizard rather than created here, so hide-map and related-set changes made
     * by this card are what the wizard and later steps see.
     */
    private final MWExclusionTable exclusionTable;
    /**
     * Copy of the exclusions saved remotely for this package; a non-empty value makes
     * applyExclusions leave the table alone and makes nextNotify skip validation and rebuilding.
     */
    private final Properties excludedProps = new Properties();
    
    /**
     * Set to the number of jobs in the site's job tree each time a related-job search starts.
     */
    private int oldJobCount = 0;
    private int newJobCountx = 0;
    /**
     * Reset to false before each remote check, so a failed check leaves it false and the
     * prior-session pointer text is not shown.
     */
    private boolean tcExclusionComplete = false;
    
    public MWExclusionCard(final MigrateWizard wizard)  {
        super(wizard, "Job Stream Exclusions");
        this.exclusionTable = wizard.getExclusionTable();

        final JPanel subPanel1 = new JPanel(new BorderLayout());
        subPanel1.setBackground(Color.white);

        final JPanel ruleSetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 8));
        ruleSetPanel.setBorder(new EmptyBorder(0, 0, 0, 10));
        ruleSetPanel.setBackground(Color.white);
        
        ruleSetPanel.add(new JLabel("Exclusion Rule Set"));
        
        this.exclusionRuleSetTF.setBackground(Color.white);
        // Seeded from the migration config; setVisible later overwrites this text, and
        // applyExclusions reads it back to pick the rule set.
        this.exclusionRuleSetTF.setText(wizard.getMigrationConfig().getProperty("IXP_MIGRATION_EXCLUSION_RULE_SET"));
        ruleSetPanel.add(this.exclusionRuleSetTF);

        ToolbarButton.makeToolbarButton(this.viewExclusionsRulesB, "view", "View Exclusion Rules");
        this.viewExclusionsRulesB.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e)  {
                HideJobDialog.launch(true, MWExclusionCard.this.exclusionRuleSetTF.getText());
            }
        });
        ruleSetPanel.add(this.viewExclusionsRulesB);
        subPanel1.add(ruleSetPanel, BorderLayout.EAST);
        // Initial button state only: whenever the card is shown, setVisible re-derives both the
        // button state and the field text from the current migration.
        if (!(this.exclusionRuleSetTF.getText()).equals("<none>")) {
            this.viewExclusionsRulesB.setEnabled(false);
        }
        final JPanel spacerPanel = new JPanel(new FlowLayout());
        spacerPanel.setBackground(Color.white);
        subPanel1.add(spacerPanel, BorderLayout.WEST);
        add(subPanel1, BorderLayout.NORTH);
        // The wizard-owned table fills the centre, below the rule-set row added to the north.
        add(this.exclusionTable, BorderLayout.CENTER);
        
        setPointerText("");
        wizard.getCurrentMigration();
    }

    @Override
    public void setVisible(boolean b)  {
        super.setVisible(b);      
        // Hiding the card needs no refresh; only becoming visible recomputes the rule-set display.
        if (!b) return;
        
        final Migration migration = this.wizard.getCurrentMigration();
        final String ruleSet = this.wizard.getMigrationConfig().getProperty("IXP_MIGRATION_EXCLUSION_RULE_SET", "<none>");
        if (migration.isApplyExclusions() && !ruleSet.equals("<none>"))  {
            this.viewExclusionsRulesB.setEnabled(true);
            this.exclusionRuleSetTF.setText(ruleSet);
            this.exclusionRuleSetTF.setForeground(Color.black);
        } else  {
            this.viewExclusionsRulesB.setEnabled(false);
            this.exclusionRuleSetTF.setText("<none>");
            this.exclusionRuleSetTF.setForeground(Color.gray);
         }
    }
    
    @Override
    public void nextComplete()  {
        final IxpUI ixpui = IxpUI.getInstance();
        final String packageID = this.wizard.getCurrentMigration().getPackageID();
        // Use PACKAGE ID for looking up package
        try  {
            this.tcExclusionComplete = false;
            final boolean tcComplete = MigrateUtil.tcExclusionCompleteRemote(ixpui, ixpui.getUser(), packageID);
            this.tcExclusionComplete = tcComplete;
            this.wizard.setTcExclusionComplete(tcComplete);
        } catch (ThreadDeath exc)  {
            throw exc;
        } catch (Throwable exc)  {
            exc.printStackTrace();
        }
        applyExclusions();
        applyTransitiveClosure();
        if (this.tcExclusionComplete)  {
            setPointerText("Your job selections were completed in a prior session.");
        }
    }
    
    /**
     * Runs the related-job search under a busy box when the migration requests transitive closure,
     * then puts the table's hide map back to the entries it held before the search, so exclusions
     * survive whatever the search or a rebuild does.
     */
    private void applyTransitiveClosure()  {
        final IxpUI ixpui = IxpUI.getInstance();
        if (!this.wizard.getCurrentMigration().isApplyTransitiveClosure())  {
            return;
        }
        
        repaint();
        final LoginBusyBox busyBox = new LoginBusyBox(ixpui, false);
        busyBox.setMessage("Including related jobs");
        busyBox.start();
         
        final String message;
        // A separate TreeMap copy is taken because the table's own map object may be replaced or
        // changed during the search.
        final TreeMap prevExclMap = new TreeMap();
        prevExclMap.putAll(this.exclusionTable.getHideMap());
        
        try  {     
            message = findRelatedJobs();
            this.exclusionTable.setHideMap(prevExclMap);
        } finally  {
            busyBox.exit();
            repaint();
        }

        // findRelatedJobs returns either an empty string or a warning about external-instance
        // jobs; only the warning produces a dialog.
        if (message.length() > 0)  {
            OptionPane.showInternalMessageDialog(this, message);
        }
    }
    
    /**
     * Removes the current package remotely and reopens creation with the same settings; if removal
     * reports false it returns early and the wizard keeps its current migration.
     */
    private void rebuildPackage()  {
        final IxpUI ixpui = IxpUI.getInstance();
        final Migration migration = this.wizard.getCurrentMigration();
       
        final boolean success = ((Boolean)UIPost.post(ixpui, Migrate.class, "remove", new Object[]{
                ixpui.getUser(),
                migration.getPackageID()
            },
            "Removing migration " + migration.getJobStreamName(),
            null,
            "Removal failed",
            Boolean.FALSE)).booleanValue();
        if (!success)  {
            return;
        }
        // All settings are read into locals before setCurrentMigration(null) clears the migration
        // they come from.
        final String targetAUTOSERV = migration.getTargetAUTOSERV();
        final String sourceAUTOSERV = migration.getSourceAUTOSERV();
        final String oldJobStreamName   = migration.getJobStreamName();
        final String oldDescription     = migration.getDescription();
        final boolean applyExclusions   = migration.isApplyExclusions();
        final boolean applyTransClosure = migration.isApplyTransitiveClosure();
        final boolean applyConversion   = migration.isApplyConversionScripts();
        
        this.wizard.setCurrentMigration(null);
        this.wizard.setTargetAUTOSERV(targetAUTOSERV);
        this.wizard.setSourceAUTOSERV(sourceAUTOSERV);
        
        MWCreateMigrationUI.launch(this.wizard, oldJobStreamName, oldDescription,
                applyExclusions, applyTransClosure, applyConversion, true);
        this.wizard.getGeneralPanel().update();
    }
    
    /**
     * Asks the remote daemon which jobs are reachable from every non-hidden level-0 job, records
     * the reachable jobs that are hidden as the table's related set, and rebuilds the package when
     * reachable jobs from the source instance are missing from the local site.
     */
    private String findRelatedJobs()  {
        String message = "";
        final IxpUI ixpui = IxpUI.getInstance();
        final IxpJUI ixpjui = IxpJUI.getInstance(ixpui);
        final Site origSite = ixpjui.getSite();
        AttributeFilter filter = null;
        try  {
            filter = new AttributeFilter("--copy--", ixpui.getUser().getName());
        } catch (IxpException exc)  {
            exc.printStackTrace();
        }
        // The box level is set before navigations are added; the filter is only sent remotely,
        // never installed as the UI filter.
        filter.setBox_level(-1);
       
        // Navigate from every level 0 job that is not hidden to find all dependents
        final TreeMap hideMap = this.wizard.getExclusionTable().getHideMap();
        final Job[] jobs = origSite.getJobTree();
        this.oldJobCount = jobs.length;
        for (int i=0; i<jobs.length; i++)  {
            final Job job = jobs[i];
            // Navigate ONLY starts from level 0
            if (!job.isLevel0()) continue;
            if (!hideMap.containsKey(job.getFullName()))  {
                // Only level-0 jobs that are not hidden become navigation roots, so hidden streams
                // do not contribute reachable jobs of their own.
                filter.addNavigation(new Navigation(job.getFullName(), 2147483638));
            }
        }
        TreeSet includedJobNames = new TreeSet();
        // If the remote lookup fails, the set stays empty, so no related jobs are marked and no
        // rebuild happens; the user can still proceed.
        try  {
            includedJobNames = IxpDaemonUtil.loadRemoteSiteJobNames(
                    ixpui, ixpui.getUser(), filter);
        } catch (Exception exc)  {
            exc.printStackTrace();
            OptionPane.showInternalErrorDialog(this, "Unable to determine transitive closure:" +
                    exc.getClass().getName() + ":" + exc.getMessage());
            // Allow user to proceed
        }

        final TreeSet relatedSet = new TreeSet();
        // A reachable job that is also in the hide map is marked related, since other included
        // jobs reach it even though it is excluded.
        for (Iterator itx = includedJobNames.iterator(); itx.hasNext();)  {
            final String fullName = (String)itx.next();
            if (hideMap.containsKey(fullName))  {
                relatedSet.add(fullName);
            }
        }
        boolean needToRebuild = false;
        final ArrayList navList = new ArrayList();
        for (final Iterator itx = includedJobNames.iterator(); itx.hasNext();)  {
            final String fullName = (String)itx.next();
            final Job job = (Job) origSite.getByName(fullName);
            // A name missing from the local site is a job outside the current package; the suffix
            // test treats the last three characters of the full name as its instance.
            if (job == null)  {
                // Example: with source instance "ABC", a missing "JOBX^XYZ" only sets the warning,
                // while a missing "JOBY^ABC" forces a rebuild and gains a navigation.
                if (!fullName.substring(fullName.length()-3).equals(this.wizard.getSourceAUTOSERV()))  {
                    message = "One or more related jobs from an external instance\nare part of this job stream." +
                            "These jobs have not been included in the migration package.";
                    continue;
                }
                needToRebuild = true;
                relatedSet.add(fullName);
                navList.add(new Navigation(fullName, 2147483642));
            }
        }
        this.exclusionTable.setRelatedSet(relatedSet);

        // The extra navigations are added to the user's writable filter, which becomes the current
        // filter; the site is re-run, and after waiting up to about ten seconds for a new site the
        // package is recreated from it.
        if (needToRebuild)  {
            // add transitive dependencies
            final Filter originalFilter = FilterUI.getInstance(ixpui).getWritableFilter();
            for (Iterator it = navList.iterator(); it.hasNext();)  {
                originalFilter.addNavigation((Navigation)it.next());
            }
            try  {
                FilterUI.getInstance(ixpui).addFilter(originalFilter);                       
            } catch (IxpException skip)  {/* Ok */}
            FilterUI.getInstance(ixpui).setFilter(originalFilter.getName());
            final Site oldSite = ixpjui.getSite();
            ixpjui.runNow();
            waitForNewSite(oldSite);
            rebuildPackage();
        }
        
        
        return message;
    }
    
    /**
     * Variant of the related-job search that edits the writable filter directly and polls the UI
     * site up to 20 times, 500 ms apart, for a refresh. It then re-runs with extra navigations for
     * each foreign instance found, and stores bare job names, not full names, as the related set.
     */
    private String findRelatedJobsx()  {
        String message = "";
        final IxpUI ixpui = IxpUI.getInstance();
        final IxpJUI ixpjui = IxpJUI.getInstance(ixpui);
        final Site originalSite = ixpjui.getSite();
        final Filter originalFilter = FilterUI.getInstance(ixpui).getWritableFilter();
        
        final TreeMap hideMap = this.wizard.getExclusionTable().getHideMap();
        for (Iterator it = hideMap.keySet().iterator(); it.hasNext();)  {
            it.next();
        }
        final Job[] originalJobs = originalSite.getJobTree();
        this.oldJobCount = originalJobs.length;
        for (int i=0; i<originalJobs.length; i++)  {
            final Job job = originalJobs[i];
            if (!job.isLevel0()) continue;
            if (!hideMap.containsKey(job.getFullName()))  {
                originalFilter.addNavigation(new Navigation(job.getFullName(), 2147483638));
            }
        }    
        try  {
            FilterUI.getInstance(ixpui).addFilter(originalFilter);                       
        } catch (IxpException skip)  {/* Ok */}
        Site newSite = null;
        FilterUI.getInstance(ixpui).setFilter(originalFilter.getName());
        ixpjui.startPerformed(true);
        for (int i=0; i<20; i++)  {
            try  {
                Thread.sleep(500); // 500 ms
            } catch (InterruptedException exc)  {
                exc.printStackTrace();
            }
            newSite = ixpjui.getSite();
            if (originalSite != newSite)  {
                break;
            }
        }
        Job[] fullFilterJobs = newSite.getJobTree();
        final HashSet cross = new HashSet();
        for (int i=0; i<fullFilterJobs.length; i++)  {
            final Job job = fullFilterJobs[i];
            // Collects every instance other than the source that appears in the refreshed job
            // tree.
            if (!job.getInstance().getAUTOSERV().equals(this.wizard.getSourceAUTOSERV()))  {
                cross.add(job.getInstance().getAUTOSERV());
            }
        }
        if (cross.size() > 0)  {
            message += "Your job stream contains cross instance dependencies.\nOnly the jobs from " + this.wizard.getSourceAUTOSERV() + " will be migrated.";
            // remove cross instance dependencies
            Site refreshedSite = null;
            for (Iterator it = cross.iterator(); it.hasNext();)  {
                final String instanceName = (String)it.next();
                originalFilter.addNavigation(new Navigation(instanceName, 2147483643));
            }
            FilterUI.getInstance(ixpui).setFilter(originalFilter.getName());
            ixpjui.startPerformed(true);
            for (int i=0; i<20; i++)  {
                try  {
                    Thread.sleep(500); // 500 ms
                } catch (InterruptedException exc)  {
                    exc.printStackTrace();
                }
                refreshedSite = ixpjui.getSite();
                if (originalSite != refreshedSite)  {
                    break;
                }
            }
            fullFilterJobs = refreshedSite.getJobTree();
        }
        final TreeSet relatedJobs = new TreeSet();
        for (int i=0; i<fullFilterJobs.length; i++)  {
            final Job job = fullFilterJobs[i];
            // Full names are rebuilt from the bare name plus the source instance, so only
            // source-instance jobs can match the hide map.
            final String fullName = job.getName() + "^" + this.wizard.getSourceAUTOSERV();
            if (hideMap.containsKey(fullName))  {
                relatedJobs.add(job.getName());
            }
        }
        this.exclusionTable.setRelatedSet(relatedJobs);
        
        return message;
    }
    
    /**
     * Fills the table's hide map from the chosen rule set, unless exclusions were already saved
     * for the package, no rule set is chosen, or a preconversion file exists remotely; in each of
     * those cases the table is left as it is.
     */
    private void applyExclusions()  {
        final IxpUI ixpui = IxpUI.getInstance();
        final Properties excluded = (Properties)UIPost.post(ixpui, MigrateUtil.class, "getExcludedProps", new Object[]{
                ixpui.getUser(),
                this.wizard.getCurrentMigration().getPackageID()
            },
            "Loading exclusions",
            null,
            "Loading exclusions failed");
        this.excludedProps.clear();
        this.excludedProps.putAll(excluded);
        // Return if exclusions were already saved for this package
        this.excludedProps.clear();
        this.excludedProps.putAll(excluded);
        // Saved exclusions take precedence over the rule set, so reopening a package restores the
        // user's earlier choices instead of reapplying the rules.
        if (this.excludedProps.size() > 0)  { 
            return;
        }

        final String ruleSet = this.exclusionRuleSetTF.getText();
        if (ruleSet.equals("<none>"))  {
            return;
        }
    
        // Do NOT apply exclusions if preconversion exists (from a previous session)
        if (MigrateIOUtil.migrationFileExistsRemote(ixpui, ixpui.getUser(), this.wizard.getPackageID(), "preconversion.jil"))  {
            return;
        }
        
        try  {
            // An initialization failure is only printed; the lookup that follows then decides
            // whether the rule set can be found.
            HideJobUtil.init();
        } catch (IxpException exc)  {
            exc.printStackTrace();
        }
        
        // The rule set is looked up by the exact text shown in the field; an unknown name gives an
        // error dialog and leaves the table unchanged.
        final HideJobSelection selection = HideJobUtil.getRulesMap().get(ruleSet);
        if (selection == null)  {
            OptionPane.showInternalErrorDialog(this, "Unable to locate exclusion rules:" + ruleSet);
            return;
        }
       
        // The hide map is computed against the site currently loaded in the UI, so it reflects
        // whatever filter produced that site.
        final TreeMap hideMap = HideJobUtil.getHideMap(IxpJUI.getInstance(ixpui).getSite(), selection);
        this.exclusionTable.setHideMap(hideMap);
    }

    /**
     * Returns true without checking once a preconversion file exists for the package; otherwise it
     * sends every non-excluded job as "name^instance" for a remote create-privilege check.
     */
    private boolean privilegeOK()  {
        final IxpUI ixpui = IxpUI.getInstance();
        if (MigrateIOUtil.migrationFileExistsRemote(ixpui, this.wizard.getUser(), this.wizard.getPackageID(), "preconversion.jil"))  {
            return true;
        }
        
        final ArrayList jobList = new ArrayList();
        final MWExclusionTableModel model = this.exclusionTable.getModel();
        for (Iterator it = model.getDetailList().iterator(); it.hasNext();)  {
            MigrateExclusionDetail detail = (MigrateExclusionDetail)it.next();
            if (detail.isExcluded())  {
                continue;
            }
            jobList.add(detail.getJobName() + "^" + detail.getAutoserv());
        }

        try  {
            
            MigrateUtil.validateCreatePrivilegeRemote(ixpui, this.wizard.getUser(), this.wizard.getPackageID(), jobList);
            return true;
        } catch (ThreadDeath exc)  {
            throw exc;
        } catch (Throwable t)  {
            t.printStackTrace();
            OptionPane.showInternalErrorDialog(this, t.getMessage());
            return false;
        }
    }

    @Override
    public boolean nextNotify()  {      
        if (!privilegeOK())  {
            return false;
         }
        // Exclusions were already saved for this package - keep them
        if (this.excludedProps.size() > 0)  {
            return true;
         }
        
        if (!validTransitiveClosure())  {
            return false;
        }
        // Keys are bare job names with empty values, so two excluded details with the same name on
        // different instances collapse into one key.
        final Properties excluded = new Properties();
        final ArrayList list = this.exclusionTable.getModel().getDetailList();
        for (Iterator it = list.iterator(); it.hasNext();)  {
            MigrateExclusionDetail detail = (MigrateExclusionDetail)it.next();
            if (!detail.isExcluded())  {
                continue;
            }
            excluded.put(detail.getJobName(), "");
        }
        // A count entry is added under its own key, so size() is the number of distinct excluded
        // names plus one; two excluded jobs give "2" and a size of 3.
        excluded.put("excluded^^items", "" + excluded.size());        
        // If no exclusions continue processing without rebuilding the
        // package
        if (excluded.size() == 1)  {
            return true;
        }
        
        
        // Save exclusions to preserve state of UI
        this.excludedProps.clear();
        this.excludedProps.putAll(excluded);
        final IxpUI ixpui = IxpUI.getInstance();
        UIPost.post(ixpui, MigrateUtil.class, "saveExcludedProps", new Object[]{
                ixpui.getUser(),
                this.wizard.getCurrentMigration().getPackageID(),
                this.excludedProps
            },
            "Saving exclusions",
            null,
            "Saving exclusions failed");
        ixpui.getUser().getName();
        FilterUI.getInstance(ixpui).getCurrentFilter();
        // Each excluded job gets a navigation on a filter owned by the current user; the filter is
        // made current, saved remotely as the preconversion filter, and the site is re-run before
        // the package is rebuilt.
        final Filter newFilter = getWritableMigrateFilter();
        for (Iterator it = list.iterator(); it.hasNext();)  {
            MigrateExclusionDetail detail = (MigrateExclusionDetail)it.next();
            if (detail.isExcluded())  {
                newFilter.addNavigation(new Navigation(detail.getJobName() + "^" + detail.getAutoserv(), 2147483643));
            }
        }       
        // Registering the filter may fail and is ignored; the UI context is pointed at it by name
        // in any case.
        try  {
            FilterUI.getInstance(ixpui).addFilter(newFilter);
        } catch (Exception e)  {
            // OK
        }
        ixpui.getUIContext().setFilterName(newFilter.getName());
        UIPost.post(ixpui, MigrateUtil.class, "savePreconversionFilter", new Object[]{
                ixpui.getUser(),
                this.wizard.getCurrentMigration().getPackageID(),
                newFilter.toString()
            },
            "Updating filter",
            null,
            "Updating filter failed");
        final IxpJUI ixpjui = IxpJUI.getInstance(ixpui);
        ixpjui.getSite();
        ixpjui.runNow();

        // The saved properties and the filter are passed to the rebuild, which reopens the package
        // with the exclusions applied.
        rebuildPackage(newFilter, this.excludedProps);
        return true;
   }
    
    /**
     * Returns the current filter when the user owns it; otherwise a copy owned by the user named
     * "migrate_<name>", or the first free "migrate_<name>_1" to "_999".
     */
    private Filter getWritableMigrateFilter()  {
        final String currentUser = IxpUI.getInstance().getUser().getName();
        final Filter filter = FilterUI.getInstance(IxpUI.getInstance()).getCurrentFilter();
        Filter rtn = null;
        if (filter.getOwner().equals(currentUser))  {
            rtn = filter;
        } else  {
            String newName = "migrate_" + filter.getName();
            if (FilterUI.getInstance(IxpUI.getInstance()).getFilter(newName) != null)  {
                // If every numbered name up to 999 is taken, the loop ends without a change and
                // the unnumbered name is kept.
                for (int i=1; i<1000; i++)  {
                    String tryName = "migrate_" + filter.getName() + "_" + i;
                    if (FilterUI.getInstance(IxpUI.getInstance()).getFilter(tryName) == null)  {
                        newName = tryName;
                        break;
                    }
                }
            }
            try  {
                rtn = filter.getCopy(newName, currentUser);
            } catch (IxpException exc)  {
                exc.printStackTrace();
                // A failed copy falls back to the current filter itself, which the user does not
                // own.
                rtn = filter;
            }
        }
        return rtn;
    }
   
    /**
     * Returns true when closure is not applied. Otherwise it roots a remote navigation at each
     * included level-0 job on the source instance and fails with a list when a reachable
     * source-instance job is excluded.
     */
    private boolean validTransitiveClosure()  {
        final Migration migration = this.wizard.getCurrentMigration();
        if (!migration.isApplyTransitiveClosure())  {
            return true; // No transitive closure was applied
        }
        
        final MWExclusionTableModel model = this.exclusionTable.getModel();
        final ArrayList list = model.getDetailList();
        final ArrayList rootBoxSet = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();)  {
            final MigrateExclusionDetail detail = (MigrateExclusionDetail)it.next();
            if (detail.isExcluded())  {
                continue;
            }
            // Level-0 detection comes from the table model, since navigation must start from a
            // level 0.
            if (model.isLevel0(detail))  {
                // We must navigate from a level 0
                rootBoxSet.add(detail.getJobName() + "^" + detail.getAutoserv());
            }
        }
        
        // Use filter and navigation to create map of all job names
        // This map may contain cross instance name
        final Migration currentMigration = this.wizard.getCurrentMigration();    
        final IxpUI ixpui = IxpUI.getInstance();
        AttributeFilter filter = null;
        try  {
            // A time-based name keeps this filter from clashing with filters that are already
            // registered.
            filter = new AttributeFilter("temp." + System.currentTimeMillis(), ixpui.getUser().getName());
        } catch (IxpException exc)  {
            exc.printStackTrace();
        }
        
        //All root jobs from originating instance.            
        filter.setInstances(new NameMatch[]{new NameMatch(currentMigration.getSourceAUTOSERV())});
        filter.setJob_names(new NameMatch[]{new NameMatch("empty")});
        filter.addNavigation(new Navigation(currentMigration.getSourceAUTOSERV(), 2147483644));
        for (Iterator it = rootBoxSet.iterator(); it.hasNext();)  {
            final String rootBox = (String)it.next();
            filter.addNavigation(new Navigation(rootBox, 2147483638));
        }
        
        final LoginBusyBox busyBox = new LoginBusyBox(ixpui, false);
        busyBox.setMessage("Validating Transitive Closure");
        busyBox.start();
        // A privilege failure closes the busy box itself, because it happens before the try whose
        // finally would close it.
        try  {
            MigrateUtil.validateTCPrivilegeRemote(ixpui, this.wizard.getUser(), filter.toString());
        } catch (ThreadDeath exc)  {
            throw exc;
        } catch (Throwable t)  {
            busyBox.exit();
            OptionPane.showInternalErrorDialog(this, t.getMessage());
            return false;
        }
        
        try  {
            final TreeSet relatedNames = IxpDaemonUtil.loadRemoteSiteJobNames(
                    ixpui, ixpui.getUser(), filter);
            
            // Derive set of jobs that are included
            HashSet included = new HashSet();
            // Bare job names of all included details; compared with related names once their
            // instance suffix is removed.
            for (Iterator it = this.exclusionTable.getModel().getDetailList().iterator(); it.hasNext();)  {
                MigrateExclusionDetail detail = (MigrateExclusionDetail)it.next();
                if (detail.isExcluded())  {
                    continue;
                }
                included.add(detail.getJobName());
            }
            String excludeList = "";
            final String originAUTOSERV = currentMigration.getSourceAUTOSERV();           
            for (Iterator it = relatedNames.iterator(); it.hasNext();)  {
                final String autoServPostfix = (String)it.next();
                if (!autoServPostfix.endsWith(originAUTOSERV))  {
                    continue;
                }
                // The last four characters are removed, so "^" plus a three-character instance is
                // stripped. Example: "JOBB^ABC" gives "JOBB", which is listed when "JOBB" is not
                // included.
                final String jobName = autoServPostfix.substring(0, autoServPostfix.length() - 4);
                if (included.contains(jobName))  {
                    continue;
                }
                excludeList += jobName + "\n";
            }
            
            busyBox.exit();
            
            // An empty list means every reachable source-instance job is included, so the user may
            // move on.
            if (excludeList.length() == 0)  {
                return true;
            }
            // The required job names go into the dialog's detail text, one per line, and leaving
            // the card is blocked.
            OptionPane.showErrorInformationDialog(this,
                    "<html><body>" +
                    "<br>" +
                    "One or more related jobs have been excluded from the migration package.<br>" +
                    "Click View Detail for a list of required jobs.<br>" +
                    "<br>" +
                    "</body></html>",
                    excludeList);
            return false;
        } catch (ThreadDeath exc)  {
            throw exc;
        } catch (Throwable t)  {
            busyBox.exit();
            OptionPane.showInternalErrorDialog(this, "Unable to perform transitive closure analysis:" +
                    t.getClass().getName() + ":" + t.getMessage());
                return false;
        } finally  {
            busyBox.exit();
        }
    }
    
    /**
     * Same remove-then-recreate sequence as the no-argument rebuild, but it reopens through the
     * apply-exclusions dialog with the new filter and excluded names, so the recreated package
     * omits them.
     */
    private void rebuildPackage(Filter filter, Properties excluded)  {
        final IxpUI ixpui = IxpUI.getInstance();
        final Migration migration = this.wizard.getCurrentMigration();
       
        final boolean success = ((Boolean)UIPost.post(ixpui, Migrate.class, "remove", new Object[]{
                ixpui.getUser(),
                migration.getPackageID()
            },
            "Removing migration " + migration.getJobStreamName(),
            null,
            "Removal failed",
            Boolean.FALSE)).booleanValue();
        if (!success)  {
            return;
        }
        // Settings are copied before the current migration is cleared, because the reopened dialog
        // needs them after the migration is gone.
        final String targetAUTOSERV = migration.getTargetAUTOSERV();
        final String sourceAUTOSERV = migration.getSourceAUTOSERV();
        final String oldJobStreamName   = migration.getJobStreamName();
        final String oldDescription     = migration.getDescription();
        final boolean applyExclusions   = migration.isApplyExclusions();
        final boolean applyTransClosure = migration.isApplyTransitiveClosure();
        final boolean applyConversion   = migration.isApplyConversionScripts();
        
        this.wizard.setCurrentMigration(null);
        this.wizard.setTargetAUTOSERV(targetAUTOSERV);
        this.wizard.setSourceAUTOSERV(sourceAUTOSERV);
        
        MWApplyExclusionsUI.launch(this.wizard, filter, excluded, oldJobStreamName, oldDescription,
               applyExclusions, applyTransClosure, applyConversion);
        this.wizard.getGeneralPanel().update();
    }
   
    /**
     * Polls the UI site up to 20 times at 500 ms, about ten seconds at most, and stops as soon as
     * the site object differs from oldSite. Callers get no signal if it times out.
     */
    private static void waitForNewSite(Site oldSite)  {
        final IxpUI ixpui = IxpUI.getInstance();
        for (int i=0; i<20; i++)  {
            try  {
                Thread.sleep(500); // 500 ms
            } catch (InterruptedException exc)  {
                // An interrupt is printed and polling continues, so the wait is not cut short.
                exc.printStackTrace();
            }
            final Site newSite = IxpJUI.getInstance(ixpui).getSite();
            // Objects are compared by reference: a re-run installs a new Site object, and that
            // change is what this loop waits for.
            if (oldSite != newSite)  {
                // Site has been refreshed using the new filter
                break;
            }
        }
    }

}
