/*
 * Keeps the app's image items and statistics settings in the default SharedPreferences, using Gson
 * to store lists as JSON strings. A single static instance of ImplContentStorage holds the item
 * list in memory. init must run before the item accessors: it fills and saves defaults on first
 * start and reloads them later. Each item handed out gets its count incremented and the whole list
 * saved again. The statistics part is static helpers for birthday, sex and the StatModel list,
 * where a stored list is reconciled with a reference list by type code.
 */
package com.telredex.photoscanner.model.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telredex.photoscanner.R;
import com.telredex.photoscanner.ScannerApp;
import com.telredex.photoscanner.model.ImplContentStorage;
import com.telredex.photoscanner.model.Item;
import com.telredex.photoscanner.model.StatModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Represents local storage for all application elements
 */

public abstract class ContentStorage {


    /**
     * Created when the class loads, so hooks such as initContent and getEmptyList come from
     * ImplContentStorage.
     */
    private static ContentStorage instance = new ImplContentStorage();

    private final static String LAST_ITEM_KEY = "LAST_ITEM_KEY";
    private final static String FIRST_START_KEY = "FIRST_START_KEY";

    private final ArrayList<Item> content = new ArrayList<>();

    /**
     * Initialization storage. On first start it fills and saves the default content.
     * Otherwise it loads the saved content from preferences
     */
    public static void init() {
        // isFirstStart also flips its flag, so this branch runs once per install and later starts
        // load the saved list.
        if (isFirstStart()) {
            instance.initContent(instance.content);
            instance.saveContent();
        } else {
            instance.loadContent();
        }
    }

    public static ContentStorage getInstance() {
        return instance;
    }

    public static boolean isFirstStart() {
        boolean isFirstStart = getPrefs().getBoolean(FIRST_START_KEY, true);
        // Calling this changes state: the first call returns true and stores false, so every later
        // call returns false.
        if (isFirstStart) getPrefs().edit().putBoolean(FIRST_START_KEY, false).apply();
        return isFirstStart;
    }

    public static int getLastItem() {
        // -1 when nothing was shown yet, so getNextItem starts at index 0.
        return getPrefs().getInt(LAST_ITEM_KEY, -1);
    }

    public static void setLastItem(int pos) {
        getPrefs().edit().putInt(LAST_ITEM_KEY, pos).apply();
    }

    public static ArrayList<Item> getContent() {
        return instance.content;
    }

    public static Item getRandomItem(Context context) {
        if (instance.content.size() == 0) throw new IllegalStateException("content is empty!");
        // Seeded with the current time on each call.
        Random random = new Random(System.currentTimeMillis());
        int pos = random.nextInt(instance.content.size());
        // The shared item is changed and the whole list written again on every call.
        instance.content.get(pos).increment();
        instance.saveContent();
        return instance.content.get(pos);
    }

    public static Item getNextItem() {
        if (instance.content.size() == 0) throw new IllegalStateException("content is empty!");
        int pos = getLastItem() + 1;
        // Wraps to the start: with fourteen items and last index 13, the next position is 14 and
        // becomes 0.
        if (pos >= instance.content.size()) pos = 0;
        setLastItem(pos);
        Item item = instance.content.get(pos);
        item.increment();
        instance.saveContent();
        return item;
    }

    protected void initContent(List<Item> content) {
        //Override for you personal need
    }

    public void saveContent() {
        saveScannerItems(content);
    }

    public void loadContent() {
        // Loads only into an empty list, so repeated calls do not duplicate items.
        if (content.size() <= 0) {
            List<Item> loadedItems = loadScannerItems();
            // No saved JSON yields null and leaves the list empty.
            if (loadedItems != null) content.addAll(loadedItems);
        }
    }

    // Statistic part

    private final static String KEY_STAT_LIST = "KEY_STAT_LIST_V2";
    private final static String KEY_BIRTHDAY = "KEY_BIRTHDAY";
    private final static String KEY_SEX = "KEY_SEX";
    private static final String KEY_SCAN_ITEMS = "KEY_SCAN_ITEMS";


    public static List<String> getShuffledStatuses(){
        String[] items = ScannerApp.getAppContext().getResources().getStringArray(R.array.jokes);
        List<String> itemList = Arrays.asList(items);
        // Shuffles in place over the fresh array from resources, so each call returns a new order.
        Collections.shuffle(itemList);
        return itemList;
    }

    /**
     * Base version returns an empty list; it serves both as the stat list when nothing is stored
     * and as the reference list when merging.
     */
    protected ArrayList<StatModel> getEmptyList() {
        return new ArrayList<>();
    }

    public Pair<Integer, Integer> getImageTextByCode(int code) {
        return null;
    }

    public static void saveBirthday(long timestamp) {
        getPrefs().edit().putLong(KEY_BIRTHDAY, timestamp).apply();
    }

    public static long loadBirthday() {
        return getPrefs().getLong(KEY_BIRTHDAY, -1);
    }

    public static boolean isBirthdayExist() {
        // True once any birthday is saved, unlike loadBirthday, which returns -1 when missing.
        return getPrefs().contains(KEY_BIRTHDAY);
    }

    public static void saveSex(boolean isMale) {
        getPrefs().edit().putBoolean(KEY_SEX, isMale).apply();
    }

    public static boolean loadSex() {
        // Defaults to true when no choice was saved.
        return getPrefs().getBoolean(KEY_SEX, true);
    }

    public static void saveStatList(ArrayList<StatModel> statModels) {
        Gson gson = new Gson();
        String json = gson.toJson(statModels);
        ContentStorage.getPrefs(ScannerApp.getAppContext()).edit().putString(KEY_STAT_LIST, json).apply();
    }

    public static boolean isStatExist() {
        return ContentStorage.getPrefs().contains(KEY_STAT_LIST);
    }

    public static ArrayList<StatModel> loadStatList() {
        ArrayList<StatModel> statModels = null;
        // With nothing stored, the reference list from getEmptyList is returned instead.
        if (isStatExist()) {
            String json = ContentStorage.getPrefs(ScannerApp.getAppContext()).getString(KEY_STAT_LIST, null);
            if (json != null) {
                Gson gson = new Gson();
                statModels = gson.fromJson(json, new TypeToken<ArrayList<StatModel>>() {
                }.getType());
                ArrayList<StatModel> emptyList = instance.getEmptyList();
                // Stored unlock flags carry over only when the stored and reference lists differ
                // in size; see mergeStatModels.
                statModels = mergeStatModels(statModels, emptyList);
            }
        } else {
            statModels = instance.getEmptyList();
        }
        return statModels;
    }

    private static ArrayList<StatModel> mergeStatModels(ArrayList<StatModel> oldStat, ArrayList<StatModel> newStat) {
        // Equal sizes keep the stored list as is. Otherwise the reference list wins and each entry
        // takes isUnlocked from the stored entry with the same type code: a stored unlocked code 5
        // stays unlocked, and codes absent from the stored list keep the reference value.
        if (oldStat.size() != newStat.size()) {
            int posOfStatModel;
            for (StatModel st : newStat) {
                posOfStatModel = indexOfStatModel(oldStat, st.typeCode);
                if (posOfStatModel >= 0) {
                    st.isUnlocked = oldStat.get(posOfStatModel).isUnlocked;
                }
            }
            oldStat = newStat;
        }
        return oldStat;
    }

    /**
     * @param list StatModels list
     * @param code StatModel type code
     * @return position in list or -1 if it wasn't contains
     */
    private static int indexOfStatModel(ArrayList<StatModel> list, int code) {
        // Linear scan returning the first match.
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).typeCode == code) {
                position = i;
                break;
            }
        }
        return position;
    }

    public static ArrayList<Item> loadScannerItems() {

        ArrayList<Item> scannerItems = null;
        // Null when nothing was saved, in which case this method returns null.
        String json = ContentStorage.getPrefs(ScannerApp.getAppContext()).getString(KEY_SCAN_ITEMS, null);

        if (json != null) {
            Gson gson = new Gson();
            scannerItems = gson.fromJson(json, new TypeToken<ArrayList<Item>>() {
            }.getType());
        }

        return scannerItems;
    }

    public static void saveScannerItems(ArrayList<Item> items) {
        Gson gson = new Gson();
        String json = gson.toJson(items);
        getPrefs(ScannerApp.getAppContext()).edit().putString(KEY_SCAN_ITEMS, json).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPrefs() {
        return getPrefs(ScannerApp.getAppContext());
    }

    protected ContentStorage() {

    }
}
