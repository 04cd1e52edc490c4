/*
 * greenDAO session holding one DAO each for ChanalEntity and HistoryBean. The constructor clones
 * each DAO's config from the supplied map and gives it an identity scope of the requested type. It
 * then builds the DAOs on those configs and registers them by entity class. clear empties both
 * identity caches.
 */
package com.zaldevex.greendao.gen;

import cn.org.telroria.cms.entity.ChanalEntity;
import cn.org.telroria.cms.entity.HistoryBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chanalEntityDaoConfig;
    private final DaoConfig historyBeanDaoConfig;

    private final ChanalEntityDao chanalEntityDao;
    private final HistoryBeanDao historyBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);
        // Cloning gives this session its own config copy before the scope is attached, leaving the
        // map's entries untouched. A missing map entry throws NullPointerException here.
        chanalEntityDaoConfig = daoConfigMap.get(ChanalEntityDao.class).clone();
        chanalEntityDaoConfig.initIdentityScope(type);
        historyBeanDaoConfig = daoConfigMap.get(HistoryBeanDao.class).clone();
        historyBeanDaoConfig.initIdentityScope(type);
        chanalEntityDao = new ChanalEntityDao(chanalEntityDaoConfig, this);
        historyBeanDao = new HistoryBeanDao(historyBeanDaoConfig, this);
        // Registering by entity class lets AbstractDaoSession's generic entity methods find the
        // matching DAO.
        registerDao(ChanalEntity.class, chanalEntityDao);
        registerDao(HistoryBean.class, historyBeanDao);
    }

    /**
     * Drops cached entity instances only; stored rows are not affected.
     */
    public void clear() {
        chanalEntityDaoConfig.getIdentityScope().clear();
        historyBeanDaoConfig.getIdentityScope().clear();
    }

    public ChanalEntityDao getChanalEntityDao() {
        return chanalEntityDao;
    }

    public HistoryBeanDao getHistoryBeanDao() {
        return historyBeanDao;
    }

}
