/*
 * Command-line report that reads audit records for a number of days, keeps those of one named user
 * or of all admin users, and writes them as an HTML or CSV table through AuditTableModel. The day
 * count, output file, output type and user name come from ixp.audit.* properties read with
 * IxpLog.getProperty.
 */
package com.dorlavan.ixp.core.audit;

import com.dorlavan.ixp.core.config.DirectoryConfigData;
import com.dorlavan.ixp.core.config.FileConfigData;
import com.dorlavan.ixp.core.config.SuffixAcceptor;
import com.dorlavan.ixp.core.exception.IxpException;
import com.dorlavan.ixp.core.user.User;
import com.dorlavan.ixp.core.util.CSVUtil;
import com.dorlavan.ixp.core.util.HTMLUtil;
import com.dorlavan.ixp.core.util.IxpLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.table.TableModel;

public class AuditReport {
   public AuditReport() {
   }
   public static void main(String[] args) throws IOException,IxpException {

      String days = IxpLog.getProperty("ixp.audit.days");
      String output = IxpLog.getProperty("ixp.audit.output.file");
      String outputType = IxpLog.getProperty("ixp.audit.output.type");
      String user = IxpLog.getProperty("ixp.audit.user.name");

      ArrayList daysAl = new ArrayList();
      // A non-numeric day count throws NumberFormatException before any output is written.
      ArrayList auditAL = AuditInfo.getAuditInfo(new Integer(days).intValue());
      HashMap userNameHM = new HashMap();


      // The value "admin_keyword" selects every admin user instead of a single name.
      if (!user.equals("admin_keyword")){
         userNameHM.put(user,user);

      }
      else
         loadAdminUserNames(userNameHM);


      ArrayList filterAL = new ArrayList();
      for (int i = 0; i < auditAL.size(); i++){
         AuditInfo ai= (AuditInfo)auditAL.get(i);
         // The map is used as a set of names; records by any other user are dropped.
         if (userNameHM.get(ai.getUserName()) != null)
            filterAL.add(ai);
      }

      AuditTableModel tableModel = new AuditTableModel();
      tableModel.setData(filterAL);


      // Any output type other than "html" or "csv" writes no file.
      if (outputType.equals("html"))
         getHtmlFile(tableModel,output,"Audit Table");
      else if (outputType.equals("csv"))
         getCSVFile(tableModel,output);


   }

   /**
    * Always includes ixpAdmin, then reads every .conf file under etc/user/ as properties and adds
    * IXP_USER_NAME when IXP_USER_IXP_ADMIN_PRIVILEGE is exactly "true"; a file without a name adds
    * " - ".
    */
   private static void loadAdminUserNames(HashMap hm)throws IxpException {
      hm.put("ixpAdmin", "ixpAdmin");
      DirectoryConfigData userCDD = new DirectoryConfigData("etc/user/");
      SuffixAcceptor userSA = new SuffixAcceptor(".conf");
      for (FileConfigData fcd : userCDD.getConfigDataList(User.getInternal(),
         userSA)) {
         Properties p = fcd.getContentAsProperties(User.getInternal());
         if (p.getProperty("IXP_USER_IXP_ADMIN_PRIVILEGE", "").equals("true")) {
            String name = p.getProperty("IXP_USER_NAME", " - ");
            hm.put(name,name);
         }
      }

   }
  public static void getHtmlFile(TableModel dataModel, String outputFile,
      String title) throws IOException{
      String htmlData = HTMLUtil.getTableData(dataModel, title) ;
      FileOutputStream fos = new FileOutputStream(outputFile);
      // getBytes encodes with the platform default charset.
      fos.write(htmlData.getBytes());
      fos.close();

   }
  public static void getCSVFile(TableModel dataModel, String outputFile) throws IOException{
      CSVUtil.output(outputFile,dataModel);
   }
}
