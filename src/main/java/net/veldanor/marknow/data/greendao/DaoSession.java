package net.veldanor.marknow.data.greendao;

import java.util.Map;

import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;

import org.a.a.b.d;

public class DaoSession extends org.a.a.c_2 {

    private final TopicDao topicDao;
    private final MarkDao markDao;

    private final org.a.a.c.a_2 topicScope;
    private final org.a.a.c.a_2 markScope;

    public DaoSession(org.a.a.a.a_2 db, d type, Map<Class<? extends org.a.a.a_2<?, ?>>, org.a.a.c.a_2> daoConfigMap) {
        super(db);

        // daoConfigMap needs entries for both TopicDao and MarkDao. A missing entry makes get
        // return null, and this line throws NullPointerException.
        topicScope = daoConfigMap.get(TopicDao.class).a();
        topicScope.a(type);

        markScope = daoConfigMap.get(MarkDao.class).a();
        markScope.a(type);

        topicDao = new TopicDao(topicScope, this);
        markDao = new MarkDao(markScope, this);

        a(Topic.class, topicDao);
        a(Record.class, markDao);
    }

    public TopicDao getTopicDao() {
        return topicDao;
    }

    public MarkDao getMarkDao() {
        return markDao;
    }

}
