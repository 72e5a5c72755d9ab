package net.veldanor.marknow.model;

import java.util.Date;

public class Record {
    public Date createTime;
    public int count;
    public String title;
    public Date updateTime;
    /**
     * id is a Long, so it stays null until one is set. count defaults to 0.
     */
    public Long id;

    public Record() {}

    public Record(Long id, Date createTime, int count, String title, Date updateTime) {
        this.id = id;
        this.createTime = createTime;
        this.count = count;
        this.title = title;
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public Long getId() {
        return id;
    }
}
