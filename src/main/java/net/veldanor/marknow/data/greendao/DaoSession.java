/*
 * Builds one greenDAO session over a database. Each DAO's shared config from DaoMaster is cloned
 * and given an identity scope of the requested type. A TopicDao and a MarkDao are then created
 * over those copies and registered against the Topic and Record classes, so session-level calls
 * for either class reach the matching DAO.
 */
package net.veldanor.marknow.data.greendao;

import java.util.Map;

import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final TopicDao topicDao;
    private final MarkDao markDao;

    private final DaoConfig topicScope;
    private final DaoConfig markScope;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope and leaves the map's config
        // untouched for later sessions.
        topicScope = daoConfigMap.get(TopicDao.class).clone();
        topicScope.initIdentityScope(type);

        markScope = daoConfigMap.get(MarkDao.class).clone();
        markScope.initIdentityScope(type);

        topicDao = new TopicDao(topicScope, this);
        markDao = new MarkDao(markScope, this);

        registerDao(Topic.class, topicDao);
        registerDao(Record.class, markDao);
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public MarkDao getMarkDao() {
        return markDao;
    }

}
