/*
 * Topic data model with greenDAO entity wiring: the fields are public, and update and delete go
 * through a TopicDao taken from the DaoSession passed to setDaoSession. Until setDaoSession gets a
 * non-null session, both calls throw DaoException, and passing null detaches the entity again.
 */
package net.veldanor.marknow.model;

import java.util.Date;

import net.veldanor.marknow.data.greendao.DaoSession;
import net.veldanor.marknow.data.greendao.TopicDao;

import org.greenrobot.greendao.DaoException;

public class Topic {

    /**
     * A Long, so it stays null until set by a constructor or setId.
     */
    public Long id;
    public int status;
    /**
     * coverName and topic default to empty strings, so they are null only if the constructor passes
     * null.
     */
    public String coverName = "";
    public int defaultCoverResId;
    public String topic = "";
    public int count;
    public java.util.Date createdAt;
    public java.util.Date endDate;

    public Topic() {
    }

    /**
     * Assigns every field as given but does not attach a session, so update and delete throw until
     * setDaoSession is called.
     */
    public Topic(Long id, int status, String coverName, int defaultCoverResId, String topic, int count, Date createdAt, Date endDate) {
        this.id = id;
        this.status = status;
        this.coverName = coverName;
        this.defaultCoverResId = defaultCoverResId;
        this.topic = topic;
        this.count = count;
        this.createdAt = createdAt;
        this.endDate = endDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stores the session and caches its TopicDao; a null session clears both.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        topicDao = daoSession != null ? daoSession.getTopicDao() : null;
    }

    public int getStatus() {
        return status;
    }


    public java.util.Date getCreatedAt() {
        return createdAt;
    }

    public java.util.Date getEndDate() {
        return endDate;
    }


    public int getDefaultCoverResId() {
        return defaultCoverResId;
    }

    public String getCoverName() {
        return coverName;
    }

    public String getTopic() {
        return topic;
    }

    public int getCount() {
        return count;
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
     * transient keeps these runtime links out of Java serialization.
     */
    private transient DaoSession daoSession;

    private transient TopicDao topicDao;
}
