package net.veldanor.marknow.model;

import java.util.Date;

import net.veldanor.marknow.data.greendao.DaoSession;
import net.veldanor.marknow.data.greendao.TopicDao;

import org.greenrobot.greendao.DaoException;

public class Topic {

    public Long id;
    public int type;
    /**
     * title and content default to empty strings, so they are null only if the constructor passes
     * null.
     */
    public String title = "";
    public int state;
    public String content = "";
    public int order;
    public java.util.Date createdAt;
    public java.util.Date updatedAt;

    public Topic() {
    }

    public Topic(Long id, int type, String title, int state, String content, int order, Date createdAt, Date updatedAt) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.state = state;
        this.content = content;
        this.order = order;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * A null session detaches the entity, and update and delete then throw.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        topicDao = daoSession != null ? daoSession.getTopicDao() : null;
    }

    public int getType() {
        return type;
    }


    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public java.util.Date getUpdatedAt() {
        return updatedAt;
    }


    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getOrder() {
        return order;
    }

    /** Entity must be attached to an entity context. */
    public void update() {
        if (topicDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        topicDao.update(this);
    }

    /** Entity must be attached to an entity context. */
    public void delete() {
        if (topicDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        topicDao.delete(this);
    }

    /**
     * These fields are transient, so Java serialization skips them. A deserialized Topic is
     * detached until setDaoSession is called again.
     */
    private transient DaoSession daoSession;

    private transient TopicDao topicDao;
}
