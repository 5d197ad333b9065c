/*
 * Plain holder linking a job, by joid in its autoserv, to a condition job name in another
 * autoserv, with a global name and a type; toString joins them for logging.
 */
package com.dorlavan.ixp.core.instance;

public class JobCondData
{
    public int joid;
    public String autoserv;
    public String condAutoserv;
    public String condJobName;
    public String globalName;
    public char type;

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();

        buf.append(this.autoserv).append(":joid=").append(this.joid);
        buf.append("<->").append(this.condAutoserv).append(":").append(this.condJobName);
        buf.append(":globalName=").append(this.globalName);
        buf.append(":type=").append(this.type);

        return buf.toString();
    }
}
