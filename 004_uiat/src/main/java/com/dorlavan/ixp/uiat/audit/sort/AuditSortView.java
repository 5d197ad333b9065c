package com.dorlavan.ixp.uiat.audit.sort;

import com.dorlavan.ixp.uie.table.sort.SortView;

/**
 * Form of the audit sort dialog: the same four rows of label, column name combo box and reverse
 * checkbox as the table sort dialog's form, which it reuses.
 */
public class AuditSortView extends SortView
  {
  }
