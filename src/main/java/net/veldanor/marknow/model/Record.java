/*
 * Plain data model for a record: creation time, integer type, text content and the date of the
 * topic it belongs to. Only id has a setter; the other fields are public and set directly or
 * through the full constructor.
 */
package net.veldanor.marknow.model;

import java.util.Date;

public class Record {
    public Date createTime;
    public int type;
    public String content;
    public Date topicDate;
    /**
     * id is a Long, so it stays null until one is set. type defaults to 0.
     */
    public Long id;

    public Record() {}

    public Record(Long id, Date createTime, int type, String content, Date topicDate) {
        this.id = id;
        this.createTime = createTime;
        this.type = type;
        this.content = content;
        this.topicDate = topicDate;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Date getTopicDate() {
        return topicDate;
    }

    public Long getId() {
        return id;
    }
}
