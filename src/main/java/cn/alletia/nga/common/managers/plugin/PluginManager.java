package cn.alletia.nga.common.managers.plugin;

import android.content.Context;

import cn.alletia.nga.common.plugininterface.IPluginObjectFactory;
import cn.alletia.nga.common.util.Logger;
import cn.alletia.nga.common.util.StringUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.Map;

/***
 * the plugin Manager.
 *
 */
public class PluginManager {

    /**
     * Maps interface type to implementation class name. It is static and re-filled by every
     * constructor with the same entry.
     */
    private static final Map factories = new HashMap();
    private final Context appContext;
    private ClassLoader classLoader;
    private boolean locked;
    private RandomAccessFile lockFile;
    private FileLock fileLock;

    public PluginManager(Context context) {
        factories.put(IPluginObjectFactory.class, "cn.alletia.nga.plugin.PluginObjectFactoryImpl");
        appContext = context.getApplicationContext();
        // Tries the cross-process lock once at construction; the result is not retried.
        locked = acquireLock();
        classLoader = getClass().getClassLoader();
    }

    /**
     * Get an instance of the entry point for an interface
     *
     * @param intfType the interface associated with factory method
     * @throws PluginException if there is a problem selecting or loading the correct factory
     */
    public Object getFactoryInstance(Class intfType) throws PluginException {
        Logger.d("GetFactoryInstanceForInterface:" + intfType);
        // A null loader fails here with a message naming the requested interface.
        if (classLoader == null) {
            throw new PluginException("Fail to init ADPlugin," +
                    "PluginClassLoader == null;" +
                    "while loading factory impl for:" +
                    intfType
            );
        }

        // extract the well known factory classname
        try {
            // An interface with no registered name fails here and ends in the catch below.
            String name = (String) factories.get(intfType);
            if (StringUtil.isEmpty(name)) {
                throw new Exception("factory implementation name is not specified for interface:" + intfType.getName());
            }

            // find the class for it
            Class cls = classLoader.loadClass(name);

            // find the factory instance method
            Method method = cls.getDeclaredMethod("getInstance");

            // invoke it, casting to the desired interface type
            return intfType.cast(method.invoke(cls));

        } catch (Throwable t) {
            // Every failure is wrapped, including class-not-found, missing method and a failed
            // cast.
            throw new PluginException("Fail to get factory implement instance for interface:" + intfType.getName(), t);
        }
    }

    public void initPlugin() {
        try {
            // A loading failure is only printed; the caller is not told.
            this.getObjectFactory().init(appContext);
        } catch (PluginException e) {
            e.printStackTrace();
        }
    }

    public boolean acquireLock() {
        try {
            // Mode 0 keeps the file in the app's private "ucgc_ad_plugin" directory.
            File lf = new File(appContext.getDir("ucgc_ad_plugin", Context.MODE_PRIVATE), "update_lc");
            if (!lf.exists()) {
                lf.createNewFile();
                StringUtil.writeTo("lock", lf);
            }
            if (lf.exists()) {
                lockFile = new RandomAccessFile(lf, "rw");
                // tryLock does not block; it returns null when another process holds the lock, and
                // this method returns false.
                fileLock = lockFile.getChannel().tryLock();
                if (fileLock != null) {
                    // The channel and lock stay open in fields, since closing the channel releases
                    // the lock. This byte overwrites the file's first byte.
                    lockFile.writeByte('%');
                    return true;
                }
                lockFile.close();

            }
        } catch (Throwable t) {

        }
        // Any I/O or security failure also yields false.
        return false;
    }

    /**
     * get an Plugin object factory instance from loader
     *
     * @return instance
     */
    public IPluginObjectFactory getObjectFactory() throws PluginException {
        return (IPluginObjectFactory) getFactoryInstance(IPluginObjectFactory.class);

    }


}
