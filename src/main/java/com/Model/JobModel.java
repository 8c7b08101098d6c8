package com.Model;

/**
 * One job post, a child of "Jobs" keyed by its pid, mapped from the database fields of the same
 * names.
 */
public class JobModel {
    private String name, lastdate, pid, quan, source, date, link;

    public JobModel() {
    }

    public String getName() {
        return name;
    }

    public String getLastdate() {
        return lastdate;
    }

    public String getPid() {
        return pid;
    }

    public String getQuan() {
        return quan;
    }

    public String getSource() {
        return source;
    }

    public String getDate() {
        return date;
    }

    public String getLink() {
        return link;
    }
}
