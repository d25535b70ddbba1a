/*
 * Stores objects for the app under string keys and reads them back. On releases below API 13, when
 * a class is given, readObject and writeObject use the SharedPreferences file named after the
 * app_name string. That file holds the built-in boxed types and String directly, and any other
 * type as a string from GsonUtils. In every other case each object is Java-serialised into its own
 * private file named by the key. The getFromAppData and saveInAppData overloads turn resource ids
 * into keys, add defaults and swallow errors, while saveInAppDataAsync runs the write on an
 * AsyncTask. clearApplicationData wipes the app's data folder except libraries, preferences and
 * the SSL cache.
 */
package it.zenvetra.smartisutilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.evvevia.industries24h.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StorageUtils {
    private static final String TAG = "24h.StorageUtils";

    /**
     * Falls back to defaultValue both when nothing is stored and when reading fails, because the
     * inner overload turns errors into null.
     */
    public static <E> E getFromAppData(Context context, Class<E> clazz, int resId, E defaultValue) {
        E obj = getFromAppData(context, clazz, context.getString(resId));
        return obj != null ? obj : defaultValue;
    }

    public static <E> E getFromAppData(Context context, Class<E> clazz, String nome, E defaultValue) {
        E obj = getFromAppData(context, clazz, nome);
        return obj != null ? obj : defaultValue;
    }

    public static <E> E getFromAppData(Context context, Class<E> clazz, int resId) {
        return getFromAppData(context, clazz, context.getString(resId));
    }

    /**
     * Any exception from readObject is printed and becomes null, so callers cannot tell a missing
     * key from a failed read.
     */
    public static <E> E getFromAppData(Context context, Class<E> clazz, String nome) {
        E object = null;
        try {
            object = readObject(context, clazz, nome);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * The store chosen here must match the one writeObject used. Both choose preferences only when
     * clazz is non-null and the SDK is below 13, so passing a null class on an old device reads
     * and writes files instead.
     */
    public static <E> E readObject(Context context, final Class<E> clazz, String nome) throws IOException, ClassNotFoundException {
        if(clazz != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
            if(clazz != null){
                LogUtils.log(TAG, "Object read from app preferences " + nome);

                return getFromAppPreferences(context, clazz, nome);
            }
        } else {
            // A missing file returns null without opening anything. A failure while reading is
            // caught and logged, and also returns null.
            if (context.getFileStreamPath(nome).exists()) {
                try (FileInputStream fis = context.openFileInput(nome);
                     ObjectInputStream ois = new ObjectInputStream(fis)) {

                    // The cast is unchecked, so a stored object of another type is returned as it
                    // is and only fails where the caller uses it as E.
                    E object = (E) ois.readObject();
                    LogUtils.log(TAG, "LETTURA OK " + nome);
                    return object;
                }catch (Exception e){
                    LogUtils.log(TAG, "ERRORE LETTURA " + nome);
                    e.printStackTrace();
                    return null;
                }
            }
        }

        // Reached only when the key's file does not exist.
        LogUtils.log(TAG, "File " + nome + " not exists");
        return null;
    }


    //save in background
    public static <E> void saveInAppDataAsync(final Context context, final Class<E> clazz, final E object, int resId) {
        saveInAppDataAsync(context, clazz, object, context.getString(resId));
    }

    /**
     * Returns before the write has finished and reports no outcome; the task's Boolean result is
     * always true.
     */
    public static <E> void saveInAppDataAsync(final Context context, final Class<E> clazz, final E object, final String nome) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    saveInAppData(context, clazz, object, nome);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }.execute();
    }

    //save on the calling thread
    public static <E> void saveInAppData(Context context, final Class<E> clazz, E object, int resId) throws IOException {
        saveInAppData(context, clazz, object, context.getString(resId));
    }

    /**
     * Despite the throws clause, writeObject catches every exception itself, so failures show only
     * in the log.
     */
    public static <E> void saveInAppData(Context context, final Class<E> clazz, E object, String nome) throws IOException {
        writeObject(context, clazz, object, nome);
    }

    public static <E> void writeObject(Context context, Class<E> clazz, E object, String nome) throws IOException {
        try {
            if(clazz != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
                saveInAppPreferences(context, clazz, object, nome);
                LogUtils.log(TAG, "Object written in app preferences " + nome);
            } else {
                // MODE_PRIVATE replaces any existing file of that name. The object and everything
                // it references must be Serializable, otherwise writing throws
                // NotSerializableException, which is caught below.
                try (FileOutputStream fos = context.openFileOutput(nome, Context.MODE_PRIVATE);
                     ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                    oos.writeObject(object);
                }
                LogUtils.log(TAG, "Object written " + nome);
            }
        } catch (Exception e){
            LogUtils.log(TAG, "ERRORE SCRITTURA " + nome);
            e.printStackTrace();
        }
    }

    public static <E> E getFromAppPreferences(Context context, Class<E> clazz, int nomeResId) {
        return getFromAppPreferences(context, clazz, nomeResId, null);
    }

    public static <E> E getFromAppPreferences(Context context, Class<E> clazz, int nomeResId, E defaultValue) {
        return getFromAppPreferences(context, clazz, context.getString(nomeResId), defaultValue);
    }

    public static <E> void saveInAppPreferences(Context context, Class<E> clazz, E object, int nomeResId) {
        saveInAppPreferences(context, clazz, object, context.getString(nomeResId));
    }

    /**
     * A null object removes the key. Boxed and primitive class tokens are stored the same way, so
     * Integer.TYPE and Integer.class both end in putInt. Other classes are stored as the string
     * GsonUtils returns. apply writes to disk in the background, and errors are only printed.
     */
    public static <E> void saveInAppPreferences(Context context, Class<E> clazz, E object, String nome) {
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            if(object == null){
                editor.remove(nome);
            } else {
                if(clazz.equals(Boolean.class)){
                    editor.putBoolean(nome, (Boolean) object);
                } else if(clazz.equals(Boolean.TYPE)){
                    editor.putBoolean(nome, (Boolean) object);
                } else if(clazz.equals(Float.class)){
                    editor.putFloat(nome, (Float) object);
                } else if(clazz.equals(Float.TYPE)){
                    editor.putFloat(nome, (Float) object);
                } else if(clazz.equals(Integer.class)){
                    editor.putInt(nome, (Integer) object);
                } else if(clazz.equals(Integer.TYPE)){
                    editor.putInt(nome, (Integer) object);
                } else if(clazz.equals(Long.class)){
                    editor.putLong(nome, (Long) object);
                } else if(clazz.equals(Long.TYPE)){
                    editor.putLong(nome, (Long) object);
                } else if(clazz.equals(String.class)){
                    editor.putString(nome, (String) object);
                } else {
                    String serialize = GsonUtils.getInstance().serialize(clazz, object);
                    editor.putString(nome, serialize);
                }
            }
            editor.apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the same preferences file as the other preference methods; removing a key that does not
     * exist has no effect.
     */
    public static void removeFromAppPreferences(Context context, String nome){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(nome);
        editor.apply();
    }

    public static <E> E getFromAppPreferences(Context context, Class<E> clazz, String nome) {
        return getFromAppPreferences(context, clazz, nome, null);
    }

    /**
     * Primitive class tokens are rejected with an exception thrown outside the try, so values
     * saved under Integer.TYPE and similar tokens must be read back with the boxed class. A null
     * default becomes false, 0 or 0L for the boolean and numeric types, so those types never
     * return null, while String and other types can. Any other failure, such as a key that holds a
     * different type, returns defaultValue.
     */
    public static <E> E getFromAppPreferences(Context context, Class<E> clazz, String nome, E defaultValue) {
        if (clazz.isPrimitive()) {
            throw new RuntimeException("getFromAppPreferences not work with primitive types");
        }

        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            if (clazz.equals(Boolean.class)) {
                return clazz.cast(preferences.getBoolean(nome, defaultValue == null ? false : (Boolean) clazz.cast(defaultValue)));
            }
            if (clazz.equals(Float.class)) {
                return clazz.cast(preferences.getFloat(nome, defaultValue == null ? 0f : (Float) clazz.cast(defaultValue)));
            }
            if (clazz.equals(Integer.class)) {
                return clazz.cast(preferences.getInt(nome, defaultValue == null ? 0 : (Integer) clazz.cast(defaultValue)));
            }
            if (clazz.equals(Long.class)) {
                return clazz.cast(preferences.getLong(nome, defaultValue == null ? 0L : (Long) clazz.cast(defaultValue)));
            }
            if (clazz.equals(String.class)) {
                return clazz.cast(preferences.getString(nome, defaultValue == null ? null : (String) clazz.cast(defaultValue)));
            }
            // For non-native types, the JSON of defaultValue is the fallback.
            return GsonUtils.getInstance().deserialize(clazz, preferences.getString(nome, defaultValue == null ? null : GsonUtils.getInstance().serialize(clazz, defaultValue)));
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * The parent of the cache directory is the app's data folder. Every entry in it except lib,
     * shared_prefs and app_sslcache is deleted recursively. Preferences therefore survive, while
     * the cache and the files folder that openFileOutput writes into are removed. Errors are
     * printed and can leave a partial deletion behind.
     */
    public static void clearApplicationData(Context context) {
        try {
            File cacheDirectory = context.getCacheDir();
            File applicationDirectory = new File(cacheDirectory.getParent());
            if (applicationDirectory.exists()) {
                String[] fileNames = applicationDirectory.list();
                for (String fileName : fileNames) {
                    if (!fileName.equals("lib") && !fileName.equals("shared_prefs") && !fileName.equals("app_sslcache")) {
                        deleteDir(new File(applicationDirectory, fileName));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, removing children before their directory. The first child that cannot
     * be deleted stops the walk with false and leaves the remaining entries in place. A plain file
     * is simply deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Writes to the same preferences file that getFromAppPreferences reads, so getLong and a
     * Long.class lookup see the same value.
     */
    public static void saveLong(Context context, String name, long valueToSave) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putLong(name, valueToSave).apply();
    }

    public static long getLong(Context context, String name, long defaultValue){
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getLong(name, defaultValue);
    }
}
