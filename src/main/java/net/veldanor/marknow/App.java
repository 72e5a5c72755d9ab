/*
 * Runs on each process start: it stores the application in a static field and initializes the
 * GreenDao database named marknow_db. On the first launch only, it seeds a welcome topic with five
 * text records, type 2, from the preference flag IS_FIRST, which defaults to true.
 */
package net.veldanor.marknow;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.veldanor.marknow.data.greendao.GreenDaoManager;
import net.veldanor.marknow.model.Record;
import net.veldanor.marknow.model.Topic;
import net.veldanor.marknow.util.PrefUtil;

public class App extends Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so the preference and database calls below already see a set instance.
        instance = this;
        boolean firstLoad = PrefUtil.getBoolean("IS_FIRST", true);
        // Must run before saveTopics and saveMarks further down.
        GreenDaoManager.init("marknow_db");
        if (firstLoad) {
            // The flag is cleared before anything is saved, so the seed runs at most once, even if
            // saving later fails.
            PrefUtil.putBoolean("IS_FIRST", false);
            Date now = new Date();
            Date date = new Date();
            long time = date.getTime();
            Record mark0 = new Record(null, date, 2, "欢迎使用 MarkNow", now);
            // Each record's date is the base time plus 0 to 4 ms, so the five dates are distinct
            // and rise in list order.
            Record mark1 = new Record(null, new Date(time + 1), 2, "MarkNow 是一款实时记录工具，您可以用它来记录事件、手账以及游记", now);
            Record mark2 = new Record(null, new Date(time + 2), 2, "首页的绿色卡片是正在进行的记录，白色卡片式已经完成的记录。", now);
            Record mark3 = new Record(null, new Date(time + 3), 2, "点击下面的按钮可以添加新记录，点击上面可以修改标题和更换封面", now);
            Record mark4 = new Record(null, new Date(time + 4), 2, "我们的联系方式在首页左上角菜单--关于我们里，欢迎给我们提意见哦～", now);

            List<Record> marks = new ArrayList<>(5);
            marks.add(mark0);
            marks.add(mark1);
            marks.add(mark2);
            marks.add(mark3);
            marks.add(mark4);

            // The topic's count argument is marks.size(), which is 5 here.
            List<Topic> topics = Arrays.asList(
                    new Topic(null, 0, null, R.drawable.pic_starrynight, "「欢迎使用 MarkNow」", marks.size(), now, now)
            );

            GreenDaoManager.saveTopics(topics);
            GreenDaoManager.saveMarks(marks);
        }
    }
}
