/*
 * Request job record built on ExtJobData: the job name and AUTOSERV accessors are redirected to
 * this class's own fields, so get_AUTOSERV returns the requesting autoserv, and a requested job
 * name is added.
 */
package com.dorlavan.ixp.core.instance;

public class ReqJobData
    extends ExtJobData
{
    private String req_autoserv;
    private String req_job_name;

    private String job_name;

    @Override
    public String getJob_name()
    {return this.job_name;}

    @Override
    public String get_AUTOSERV()
    {return this.req_autoserv;}

    public String getReqJob_name()
    {return this.req_job_name;}

    @Override
    public void setJob_name(String job_name)
    {this.job_name = job_name;}

    @Override
    public void set_AUTOSERV(String autoserv)
    {this.req_autoserv = autoserv;}

    public void setReqJob_name(String req_job_name)
    {this.req_job_name = req_job_name;}

    @Override
    public String toString()
    {
        StringBuilder buf = new StringBuilder();
        // Logs as the requested job name, the autoserv, then the job name, separated by colons.
        buf.append(this.req_job_name).append(":").append(this.req_autoserv);
        buf.append(":").append(this.job_name);

        return buf.toString();
    }
}
