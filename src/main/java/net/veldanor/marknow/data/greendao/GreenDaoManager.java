/*
 * Holds one process-wide DaoSession and its topic and mark DAOs in static fields, and wraps the
 * queries the app runs on them. init must run first, because every other method dereferences
 * topicDao or markDao, which stay null until then. Topics and marks are linked by date, not by id:
 * a mark belongs to the topic whose CREATE_DATE equals the mark's TOPIC_DATE. deleteTopic follows
 * that link to remove a topic's marks before the topic itself.
 */
package net.veldanor.marknow.data.greendao;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.veldanor.marknow.App;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.util.common.LogUtil;

import org.greenrobot.greendao.database.Database;

public class GreenDaoManager {


    private static DaoSession daoSession = null;
    private static TopicDao topicDao = null;
    private static MarkDao markDao = null;
    public static boolean initialized = false;

    public static List<Topic> getAllTopics() {
        return topicDao.queryBuilder().orderAsc(TopicDao.Properties.CreateDate).list();
    }

    /**
     * 根据创建日期查找对应的神马
     */
    public static Topic getTopicByDate(Date date) {
        // CREATE_DATE is UNIQUE in TOPIC, so at most one row can match, and unique() returns null
        // when none does.
        return topicDao.queryBuilder().where(TopicDao.Properties.CreateDate.eq(date)).unique();
    }

    /**
     * Each static field is filled only while it is null, so a repeated call keeps the session and
     * DAOs from the first call.
     */
    public static void init(String name) {
        LogUtil.logInfo("GreenDaoManager", "initDB");

        // 获取数据库访问对象
        Database db = new DaoMaster.UpgradeHelper(App.instance, name).getWritableDb();
        // 获取会话
        if (daoSession == null) {
            LogUtil.logInfo("GreenDaoManager", "initDB: init sDaoSession");
            daoSession = new DaoMaster(db).newSession();
        }
        // 获取TOPIC表操作类
        if (topicDao == null) {
            topicDao = daoSession.getTopicDao();
            LogUtil.logInfo("GreenDaoManager", "initDB: init TopicDao");
        }
        // 获取MARK表操作类
        if (markDao == null) {
            LogUtil.logInfo("GreenDaoManager", "initDB: init MarkDao");
            markDao = daoSession.getMarkDao();
        }
    }

    public static void saveTopics(List<Topic> topicList) {
        topicDao.insertInTx(topicList);
    }

    public static void deleteMark(Record mark) {
        markDao.delete(mark);
    }

    public static void deleteTopic(Topic topic) {
        // Marks are matched by TOPIC_DATE equal to the topic's createdAt and are removed one by
        // one through deleteMark before the topic row is deleted.
        List<Record> markItems = markDao.queryBuilder().where(MarkDao.Properties.TopicDate.eq(topic.createdAt)).list();
        Iterator<Record> iterator = markItems.iterator();
        while(iterator.hasNext()) {
            deleteMark(iterator.next());
        }
        topicDao.delete(topic);
    }

    public static List<Record> getMarksByDate(Date day) {
        return markDao.queryBuilder().where(MarkDao.Properties.TopicDate.eq(day)).list();
    }

    public static void saveMarks(List<Record> markList) {
        markDao.insertInTx(markList);
    }

    public static void updateMark(Record record) {
        markDao.update(record);
    }

    public static void updateTopic(Topic topic) {
        topicDao.update(topic);
    }

}
