/*
 * Builds a working set of DAOs from the master's config map. For each of the nine tables it clones
 * the shared DaoConfig, gives the clone the requested identity scope, constructs the DAO around it
 * and this session, and registers the DAO under its entity class. Cloning keeps scope caches per
 * session, so two sessions from one DaoMaster never share cached entities. After construction
 * nothing changes: the getters only hand out the fixed DAOs, all bound to the one SQLiteDatabase
 * passed to super.
 */
package com.quaviro.starapp.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table of the app's database, all on the same SQLiteDatabase. Created by
 * {@link DaoMaster#newSession}.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's identity scope.
     */
    private final DaoConfig msgModelDaoConfig;
    private final DaoConfig msgNodeDaoConfig;
    private final DaoConfig msgImagesDaoConfig;
    private final DaoConfig userModelDaoConfig;
    private final DaoConfig chatModelDaoConfig;
    private final DaoConfig starNewsModelDaoConfig;
    private final DaoConfig imagePackageModelDaoConfig;
    private final DaoConfig imageSingleModelDaoConfig;
    private final DaoConfig traceModelDaoConfig;

    /**
     * Created once in the constructor and never replaced, so callers may keep references to them.
     */
    private final MsgModelDao msgModelDao;
    private final MsgNodeDao msgNodeDao;
    private final MsgImagesDao msgImagesDao;
    private final UserModelDao userModelDao;
    private final ChatModelDao chatModelDao;
    private final StarNewsModelDao starNewsModelDao;
    private final ImagePackageModelDao imagePackageModelDao;
    private final ImageSingleModelDao imageSingleModelDao;
    private final TraceModelDao traceModelDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // get returns null for a DAO class the master never registered, and clone would then throw
        // NullPointerException; DaoMaster's constructor registers all nine.
        msgModelDaoConfig = daoConfigMap.get(MsgModelDao.class).clone();
        // Must run on the clone before the DAO is created, since the DAO takes its cache from the
        // config; with IdentityScopeType.None, as DatabaseManager passes, no cache is kept.
        msgModelDaoConfig.initIdentityScope(type);

        msgNodeDaoConfig = daoConfigMap.get(MsgNodeDao.class).clone();
        msgNodeDaoConfig.initIdentityScope(type);

        msgImagesDaoConfig = daoConfigMap.get(MsgImagesDao.class).clone();
        msgImagesDaoConfig.initIdentityScope(type);

        userModelDaoConfig = daoConfigMap.get(UserModelDao.class).clone();
        userModelDaoConfig.initIdentityScope(type);

        chatModelDaoConfig = daoConfigMap.get(ChatModelDao.class).clone();
        chatModelDaoConfig.initIdentityScope(type);

        starNewsModelDaoConfig = daoConfigMap.get(StarNewsModelDao.class).clone();
        starNewsModelDaoConfig.initIdentityScope(type);

        imagePackageModelDaoConfig = daoConfigMap.get(ImagePackageModelDao.class).clone();
        imagePackageModelDaoConfig.initIdentityScope(type);

        imageSingleModelDaoConfig = daoConfigMap.get(ImageSingleModelDao.class).clone();
        imageSingleModelDaoConfig.initIdentityScope(type);

        traceModelDaoConfig = daoConfigMap.get(TraceModelDao.class).clone();
        traceModelDaoConfig.initIdentityScope(type);

        // Each DAO is bound to its own scoped config and to this session.
        msgModelDao = new MsgModelDao(msgModelDaoConfig, this);
        msgNodeDao = new MsgNodeDao(msgNodeDaoConfig, this);
        msgImagesDao = new MsgImagesDao(msgImagesDaoConfig, this);
        userModelDao = new UserModelDao(userModelDaoConfig, this);
        chatModelDao = new ChatModelDao(chatModelDaoConfig, this);
        starNewsModelDao = new StarNewsModelDao(starNewsModelDaoConfig, this);
        imagePackageModelDao = new ImagePackageModelDao(imagePackageModelDaoConfig, this);
        imageSingleModelDao = new ImageSingleModelDao(imageSingleModelDaoConfig, this);
        traceModelDao = new TraceModelDao(traceModelDaoConfig, this);

        // Maps entity classes to DAOs so the session's generic calls, such as insert or load given
        // an entity class, reach the right DAO; an entity class left out here would fail there.
        registerDao(MsgModel.class, msgModelDao);
        registerDao(MsgNode.class, msgNodeDao);
        registerDao(MsgImages.class, msgImagesDao);
        registerDao(UserModel.class, userModelDao);
        registerDao(ChatModel.class, chatModelDao);
        registerDao(StarNewsModel.class, starNewsModelDao);
        registerDao(ImagePackageModel.class, imagePackageModelDao);
        registerDao(ImageSingleModel.class, imageSingleModelDao);
        registerDao(TraceModel.class, traceModelDao);
    }

    /**
     * Each getter returns the same DAO every time for the life of the session.
     */
    public MsgModelDao getMsgModelDao() {
        return msgModelDao;
    }

    public MsgNodeDao getMsgNodeDao() {
        return msgNodeDao;
    }

    public MsgImagesDao getMsgImagesDao() {
        return msgImagesDao;
    }

    public UserModelDao getUserModelDao() {
        return userModelDao;
    }

    public ChatModelDao getChatModelDao() {
        return chatModelDao;
    }

    public StarNewsModelDao getStarNewsModelDao() {
        return starNewsModelDao;
    }

    public ImagePackageModelDao getImagePackageModelDao() {
        return imagePackageModelDao;
    }

    public ImageSingleModelDao getImageSingleModelDao() {
        return imageSingleModelDao;
    }

    public TraceModelDao getTraceModelDao() {
        return traceModelDao;
    }

}
