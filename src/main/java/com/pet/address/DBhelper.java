/*
 * Loads every "code name" line of assets/area.txt once into an ordered map, behind a synchronized
 * lazy singleton. Province, city and district lists are all produced by getChildren, which scans
 * the whole map for codes one level below a prefix. The three name lookups are plain map reads.
 */
package com.pet.address;

import android.content.Context;

import com.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区查询, 数据为assets/area.txt中每行的"代码 名称".
 * 代码6位: 省为XX0000, 市为XXXX00, 区县为XXXXXX, 前缀即所属的省、市
 */
public class DBhelper {

	private static final String TAG = DBhelper.class.getSimpleName();
	private static DBhelper instance;

	/** 按文件顺序的代码与名称 */
	private Map<String, String> areas = new LinkedHashMap<String, String>();

	private DBhelper(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("area.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Each line needs a code and a name separated by one space. A repeated code keeps
				// its first position in the map but takes the later name.
				String[] codeName = line.split(" ");
				areas.put(codeName[0], codeName[1]);
			}
			reader.close();
		} catch (IOException e) {
			LogUtil.e(TAG, "读取地区数据失败: " + e.getMessage());
		}
	}

	public static synchronized DBhelper getInstance(Context context) {
		if (instance == null) {
			// The application context is used so the singleton does not keep an activity alive.
			instance = new DBhelper(context.getApplicationContext());
		}
		return instance;
	}

	public List<Area> getProvince() {
		return getChildren("");
	}

	public List<Area> getCity(String provinceCode) {
		// Only the first two digits are used, for example "440000" gives prefix "44".
		return getChildren(provinceCode.substring(0, 2));
	}

	public List<Area> getDistrict(String cityCode) {
		return getChildren(cityCode.substring(0, 4));
	}

	/**
	 * Returns null for a code not found in the file; the city and area lookups below behave the
	 * same way.
	 */
	public String getProviceNameFromProviceCode(String code) {
		return areas.get(code);
	}

	public String getCityNameFromCityCode(String code) {
		return areas.get(code);
	}

	public String getAreaNameFromAreaCode(String code) {
		return areas.get(code);
	}

	/** 以prefix开头的下一级: 其后两位非00, 再往后全为0 */
	private List<Area> getChildren(String prefix) {
		List<Area> list = new ArrayList<Area>();
		int level = prefix.length();
		for (Map.Entry<String, String> area : areas.entrySet()) {
			String code = area.getKey();
			if (code.startsWith(prefix) && !code.substring(level, level + 2).equals("00")
					&& code.substring(level + 2).replace("0", "").isEmpty()) {
				list.add(new Area(code, area.getValue()));
			}
		}
		return list;
	}
}
