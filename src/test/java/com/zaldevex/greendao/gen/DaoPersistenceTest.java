package com.zaldevex.greendao.gen;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.org.telroria.cms.entity.ChanalEntity;
import cn.org.telroria.cms.entity.HistoryBean;

/** Channels and search history written through one session are read back by a fresh one from the db file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoPersistenceTest {

    private static DaoSession open() {
        return new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "cms-db", null)
                .getWritableDatabase()).newSession();
    }

    @Test
    public void channelsAndHistoryPersist() {
        DaoSession session = open();
        String[][] rows = {{"b", "2", "1"}, {"a", "1", "0"}, {"c", "0", "0"}};
        for (String[] r : rows) {
            ChanalEntity e = new ChanalEntity();
            e.setTitle(r[0]);
            e.setSign("s" + r[0]);
            e.setType(r[1]);
            e.setSort(Integer.parseInt(r[2]));
            session.getChanalEntityDao().insertOrReplace(e);
        }
        session.getHistoryBeanDao().insert(new HistoryBean("news"));

        DaoSession again = open();
        List<ChanalEntity> selected = again.getChanalEntityDao().queryBuilder()
                .whereOr(ChanalEntityDao.Properties.Type.eq("1"), ChanalEntityDao.Properties.Type.eq("2"))
                .orderAsc(ChanalEntityDao.Properties.Sort).list();
        assertEquals(2, selected.size());
        assertEquals("a", selected.get(0).getTitle());
        assertEquals("sb", selected.get(1).getSign());
        ChanalEntity c = again.getChanalEntityDao().queryBuilder()
                .where(ChanalEntityDao.Properties.Title.eq("c")).unique();
        c.setType("2");
        again.getChanalEntityDao().insertOrReplace(c);
        assertEquals(3, open().getChanalEntityDao().queryBuilder()
                .where(ChanalEntityDao.Properties.Type.notEq("0")).count());
        assertEquals("news", again.getHistoryBeanDao().queryBuilder().list().get(0).getContent());
        again.getHistoryBeanDao().deleteAll();
        assertEquals(0, open().getHistoryBeanDao().queryBuilder().count());
    }
}
