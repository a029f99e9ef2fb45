/*
 * Static, disk-only store for haiku lists and group lists, kept as JSON in two DualCache instances
 * under lowercased keys. init must run before any other call and builds both caches once. Each put
 * also records its key in memory, and clearAll deletes just those keys, so entries stored before
 * the class loaded in this process are left in place. Reads give an empty list for a missing or
 * unreadable entry.
 */
package com.jalnorio.haikujam.utils;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalnorio.haikujam.refactor.modelresponse.Group;
import com.jalnorio.haikujam.refactor.modelresponse.Haiku;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import java.util.ArrayList;

public class CacheUtil {
    /**
     * Hold the last lists read; this shared static state is overwritten by each successful get.
     */
    static ArrayList<Haiku> cachedHaikus;
    static ArrayList<Group> cachedGroups;
    public static int cacheLifetime = 60;
    static DualCache<HaikuListContainer> haikuCache;
    static DualCache<GroupListContainer> groupCache;
    /**
     * Keys put since the class loaded, each held once; clearAll uses them, and removeHaikus drops
     * entries from haikuKeys.
     */
    static ArrayList<String> haikuKeys = new ArrayList<String>();
    static ArrayList<String> groupKeys = new ArrayList<String>();

    public static void putGroups(String key, ArrayList<Group> list) {
        try {
            // Lowercasing makes keys case-insensitive: "Feed" and "feed" name the same entry in
            // every method.
            key = key.toLowerCase();

            groupCache.put(key, new GroupListContainer(list));

            if (!groupKeys.contains(key))
                groupKeys.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putHaikus(String key, ArrayList<Haiku> jamList) {
        try {
            key = key.toLowerCase();

            haikuCache.put(key, new HaikuListContainer(jamList));

            if (!haikuKeys.contains(key))
                haikuKeys.add(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAll() {
        for (String key : haikuKeys) {
            haikuCache.delete(key);
        }

        haikuKeys.clear();

        for (String key : groupKeys) {
            groupCache.delete(key);
        }

        groupKeys.clear();
    }

    public static void removeHaikus(String key) {
        // Unlike the put methods, this does not catch exceptions.
        haikuCache.delete(key.toLowerCase());

        haikuKeys.remove(key.toLowerCase());
    }

    /**
     * An absent key, a read error and a stored null list all return a new empty list, so callers
     * cannot tell them from a cached empty list.
     */
    public static ArrayList<Group> getGroups(String key) {
        key = key.toLowerCase();

        if (groupCache.contains(key)) {
            try {
                cachedGroups = groupCache.get(key).groups;
            } catch (Exception e) {
                e.printStackTrace();

                return new ArrayList<>();
            }

            if (cachedGroups != null)
                return cachedGroups;
        }

        return new ArrayList<>();
    }

    public static ArrayList<Haiku> getHaikus(String key) {
        key = key.toLowerCase();

        if (haikuCache.contains(key)) {
            try {
                cachedHaikus = haikuCache.get(key).haikus;
            } catch (Exception e) {
                e.printStackTrace();

                return new ArrayList<Haiku>();
            }

            if (cachedHaikus != null)
                return cachedHaikus;
        }

        return new ArrayList<Haiku>();
    }

    /**
     * Does nothing after the first call. 1024*1024*50 = 52,428,800 bytes on disk per cache, which
     * fits in an int.
     */
    public static void init(Context context) {
        if (haikuCache == null) {
            JsonSerializer<HaikuListContainer> haikuSerializer =
                    new JsonSerializer<HaikuListContainer>(HaikuListContainer.class);

            Builder builder = new Builder("haikuListCache",
                    2);
            builder.enableLog();
            // With RAM caching off, each get reads and deserializes the entry from disk.
            builder.noRam();
            builder = builder.useSerializerInDisk(1024 * 1024 * 50,
                    true, haikuSerializer, context);

            haikuCache = builder.build();

            // The group cache uses the same settings under its own id, which keeps the two kinds
            // of list apart.
            JsonSerializer<GroupListContainer> groupSerializer =
                    new JsonSerializer<GroupListContainer>(GroupListContainer.class);

            builder = new Builder("groupListCache",
                    2);
            builder.enableLog();
            builder.noRam();
            builder = builder.useSerializerInDisk(1024 * 1024 * 50,
                    true, groupSerializer, context);

            groupCache = builder.build();
        }
    }

    /**
     * Wraps the list so the serializer handles one concrete class; unknown JSON fields are ignored
     * on read, and the empty constructor lets the deserializer create instances.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class HaikuListContainer {
        ArrayList<Haiku> haikus;

        public HaikuListContainer() {

        }

        @Override
        public String toString() {
            return "ListContainer{" +
                    "haikus=" + haikus +
                    '}';
        }

        public HaikuListContainer(ArrayList<Haiku> lst) {
            haikus = lst;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class GroupListContainer {
        ArrayList<Group> groups;

        public GroupListContainer() {

        }

        @Override
        public String toString() {
            return "GroupListContainer{" +
                    "groups=" + groups +
                    '}';
        }

        public GroupListContainer(ArrayList<Group> lst) {
            groups = lst;
        }
    }
}
