/*
 * Pairs display names with integer codes for nine report fields, each loaded once from a pair of
 * parallel string and integer array resources when the class is first initialised. Each field gets
 * three public helpers that list its names, map a name to its code, or map a code back to its
 * name, all delegating to shared linear-search helpers. Lookups that find nothing fall back to
 * that field's first pair, so the first entry in each resource array acts as the default.
 */
package com.dordelor.yqpt.report.report;

import android.content.res.Resources;
import android.support.annotation.ArrayRes;

import com.dordelor.yqpt.R;
import com.dordelor.yqpt.TheApp;

public class ReportNameValue {

    /**
     * Immutable pairing of one name with its code; its position in the table follows the order of
     * the resource arrays.
     */
    private static class NameValue {
        public final String name;
        public final int value;

        public NameValue(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    private static final NameValue[] TYPE_NAME_VALUES;

    private static final NameValue[] INFO_TYPE_NAME_VALUES;

    private static final NameValue[] PHYSICS_REGION_NAME_VALUES;

    private static final NameValue[] ACTIVE_TYPE_NAME_VALUES;

    private static final NameValue[] MAIN_KEYWORD_NAME_VALUES;

    private static final NameValue[] SUB_KEYWORD_NAME_VALUES;

    private static final NameValue[] INFO_LEVEL_NAME_VALUES;

    private static final NameValue[] INFO_LOCATION_NAME_VALUES;

    private static final NameValue[] WEB_TYPE_NAME_VALUES;

    static {
        // Class initialisation needs TheApp.getAppContext() to return a usable context, so the
        // first use of any method here must come after that is available. A length mismatch in any
        // array pair fails initialisation, the error surfaces at that first use, and the class
        // stays unusable afterwards.
        Resources res = TheApp.getAppContext().getResources();

        TYPE_NAME_VALUES = loadNameValues(res, R.array.report_type, R.array.report_type_value);

        INFO_TYPE_NAME_VALUES = loadNameValues(res, R.array.report_info_type, R.array.report_info_type_value);

        PHYSICS_REGION_NAME_VALUES = loadNameValues(res, R.array.report_physics_region, R.array.report_physics_region_value);

        ACTIVE_TYPE_NAME_VALUES = loadNameValues(res, R.array.report_active_type, R.array.report_active_type_value);

        MAIN_KEYWORD_NAME_VALUES = loadNameValues(res, R.array.report_main_keyword, R.array.report_main_keyword_value);

        SUB_KEYWORD_NAME_VALUES = loadNameValues(res, R.array.report_sub_keyword, R.array.report_sub_keyword_value);

        INFO_LEVEL_NAME_VALUES = loadNameValues(res, R.array.report_info_level, R.array.report_info_level_value);

        INFO_LOCATION_NAME_VALUES = loadNameValues(res, R.array.report_info_location, R.array.report_info_location_value);

        WEB_TYPE_NAME_VALUES = loadNameValues(res, R.array.report_web_type, R.array.report_web_type_value);
    }

    private static NameValue[] loadNameValues(Resources res, @ArrayRes int nameArrayId, @ArrayRes int valueArrayId) {
        String[] names = res.getStringArray(nameArrayId);
        int[] values = res.getIntArray(valueArrayId);
        // Names and codes are matched by index, so both arrays must list the same number of
        // entries in the same order; for example, names {A, B} with codes {1, 2} give the pairs
        // A→1 and B→2.
        if (names.length != values.length) {
            throw new IllegalArgumentException("name and value length not equal.");
        }
        NameValue[] nameValues = new NameValue[names.length];
        for (int i = 0; i < names.length; i++) {
            nameValues[i] = new NameValue(names[i], values[i]);
        }
        return nameValues;
    }

    private static String[] getNames(NameValue[] nameValues) {
        // Builds a fresh array on each call, so callers can modify the result without changing the
        // table.
        String[] name = new String[nameValues.length];
        for (int i = 0; i < nameValues.length; i++) {
            name[i] = nameValues[i].name;
        }
        return name;
    }

    /**
     * Scans in order and stops at the first equal name, so a duplicate name resolves to its
     * earliest code, and a null name matches nothing and yields defValue. With pairs A→1 and B→2,
     * name B gives 2 and name C gives the default.
     */
    private static int getValue(NameValue[] nameValues, String name, int defValue) {
        int value = defValue;
        for (NameValue nv : nameValues) {
            if (nv.name.equals(name)) {
                value = nv.value;
                break;
            }
        }
        return value;
    }

    /**
     * Mirror of getValue keyed by code: with duplicate codes the earliest name wins, and an
     * unknown code yields defName.
     */
    private static String getName(NameValue[] nameValues, int value, String defName) {
        String name = defName;
        for (NameValue nv : nameValues) {
            if (nv.value == value) {
                name = nv.name;
                break;
            }
        }
        return name;
    }

    public static String[] getTypeNames() {
        return getNames(TYPE_NAME_VALUES);
    }

    public static int getTypeValue(String name) {
        // The default is read from element 0 before the search runs, so an empty resource array
        // would throw here even for a name that would never match. With pairs A→1 and B→2, an
        // unknown name returns 1.
        return getValue(TYPE_NAME_VALUES, name, TYPE_NAME_VALUES[0].value);
    }

    public static String getTypeName(int value) {
        // Same fallback by code: with pairs A→1 and B→2, code 5 returns name A.
        return getName(TYPE_NAME_VALUES, value, TYPE_NAME_VALUES[0].name);
    }

    public static String[] getInfoTypeNames() {
        return getNames(INFO_TYPE_NAME_VALUES);
    }

    public static int getInfoTypeValue(String name) {
        return getValue(INFO_TYPE_NAME_VALUES, name, INFO_TYPE_NAME_VALUES[0].value);
    }

    public static String getInfoTypeName(int value) {
        return getName(INFO_TYPE_NAME_VALUES, value, INFO_TYPE_NAME_VALUES[0].name);
    }

    public static String[] getPhysicsRegioneNames() {
        return getNames(PHYSICS_REGION_NAME_VALUES);
    }

    public static int getPhysicsRegioneValue(String name) {
        return getValue(PHYSICS_REGION_NAME_VALUES, name, PHYSICS_REGION_NAME_VALUES[0].value);
    }

    public static String getPhysicsRegioneName(int value) {
        return getName(PHYSICS_REGION_NAME_VALUES, value, PHYSICS_REGION_NAME_VALUES[0].name);
    }

    public static String[] getActiveTypeNames() {
        return getNames(ACTIVE_TYPE_NAME_VALUES);
    }

    public static int getActiveTypeValue(String name) {
        return getValue(ACTIVE_TYPE_NAME_VALUES, name, ACTIVE_TYPE_NAME_VALUES[0].value);
    }

    public static String getActiveTypeName(int value) {
        return getName(ACTIVE_TYPE_NAME_VALUES, value, ACTIVE_TYPE_NAME_VALUES[0].name);
    }

    public static String[] getMainKeywordNames() {
        return getNames(MAIN_KEYWORD_NAME_VALUES);
    }

    public static int getMainKeywordValue(String name) {
        return getValue(MAIN_KEYWORD_NAME_VALUES, name, MAIN_KEYWORD_NAME_VALUES[0].value);
    }

    public static String getMainKeywordName(int value) {
        return getName(MAIN_KEYWORD_NAME_VALUES, value, MAIN_KEYWORD_NAME_VALUES[0].name);
    }

    public static String[] getSubKeywordNames() {
        return getNames(SUB_KEYWORD_NAME_VALUES);
    }

    public static int getSubKeywordValue(String name) {
        return getValue(SUB_KEYWORD_NAME_VALUES, name, SUB_KEYWORD_NAME_VALUES[0].value);
    }

    public static String getSubKeywordName(int value) {
        return getName(SUB_KEYWORD_NAME_VALUES, value, SUB_KEYWORD_NAME_VALUES[0].name);
    }

    public static String[] getInfoLevelNames() {
        return getNames(INFO_LEVEL_NAME_VALUES);
    }

    public static int getInfoLevelValue(String name) {
        return getValue(INFO_LEVEL_NAME_VALUES, name, INFO_LEVEL_NAME_VALUES[0].value);
    }

    public static String getInfoLevelName(int value) {
        return getName(INFO_LEVEL_NAME_VALUES, value, INFO_LEVEL_NAME_VALUES[0].name);
    }

    public static String[] getInfoLocationNames() {
        return getNames(INFO_LOCATION_NAME_VALUES);
    }

    public static int getInfoLocationValue(String name) {
        return getValue(INFO_LOCATION_NAME_VALUES, name, INFO_LOCATION_NAME_VALUES[0].value);
    }

    public static String getInfoLocationName(int value) {
        return getName(INFO_LOCATION_NAME_VALUES, value, INFO_LOCATION_NAME_VALUES[0].name);
    }

    public static String[] getWebTypeNames() {
        return getNames(WEB_TYPE_NAME_VALUES);
    }

    public static int getWebTypeValue(String name) {
        // Like every Value helper, a name that is not found returns the first listed code rather
        // than signalling failure, so callers cannot tell a miss from a genuine first entry.
        return getValue(WEB_TYPE_NAME_VALUES, name, WEB_TYPE_NAME_VALUES[0].value);
    }

    public static String getWebTypeName(int value) {
        return getName(WEB_TYPE_NAME_VALUES, value, WEB_TYPE_NAME_VALUES[0].name);
    }
}
