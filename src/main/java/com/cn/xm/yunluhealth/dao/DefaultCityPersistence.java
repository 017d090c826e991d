/*
 * Keeps the city table behind one shared instance, reaching the rows through
 * MyDatabase.getCityDao(). Callers can insert or update a City, list the top-level rows (parent_id
 * 0), list all rows, find a row by name, or group child rows under their provinces. A SQLException
 * is printed and swallowed, so callers get an empty list, null or a partly filled map instead of
 * an exception. getCityData is meant to be fed the list from getProvinceData, since it matches
 * each child's parent_id against a province's id.
 */
package com.cn.xm.yunluhealth.dao;

import com.cn.xm.yunluhealth.entity.City;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultCityPersistence {

	/**
	 * Created eagerly when the class loads, and the private constructor stops any other instance
	 * from being made.
	 */
	private static DefaultCityPersistence instance = new DefaultCityPersistence();

	private DefaultCityPersistence() {
	}

	public static DefaultCityPersistence getInstance() {
		return instance;
	}

	/**
	 * 添加单个城市
	 * 
	 * @param city
	 */
	public void addCity(City city) {
		try {
			// ORMLite's createOrUpdate inserts the row when its id is not found and updates it
			// otherwise, so calling this twice with the same id leaves one row.
			MyDatabase.getCityDao().createOrUpdate(city);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得省数据
	 * 
	 * @return List<City>
	 */
	public List<City> getProvinceData() {
		// Starts as an empty list so that a failed query returns an empty list rather than null.
		List<City> provinceDatas = new ArrayList<City>();
		try {
			// Rows whose parent_id is 0 have no parent and are treated as provinces.
			PreparedQuery<City> preparedQuery = MyDatabase.getCityDao()
					.queryBuilder().where().eq("parent_id", 0).prepare();
			provinceDatas = MyDatabase.getCityDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return provinceDatas;
	}

	public List<City> getAllCity() {
		List<City> provinceDatas = new ArrayList<City>();
		try {
			PreparedQuery<City> preparedQuery = MyDatabase.getCityDao()
					.queryBuilder().prepare();
			provinceDatas = MyDatabase.getCityDao().query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return provinceDatas;
	}
	/**
	 * 根据城市名称查找该城市信息
	 * @param name
	 * @return
	 */
	public City queryCityInfo(String name){
		City city = null;
		try {
			 PreparedQuery<City> query = MyDatabase.getCityDao().queryBuilder().where().eq("name", name).prepare();
			 // queryForFirst gives null when no row has this name; if several rows share the name,
			 // only the first one the database returns is kept.
			 city = MyDatabase.getCityDao().queryForFirst(query);
		 		} catch (SQLException e) {
		 			e.printStackTrace();
		 		}
		return city;
	}

	/**
	 * 获得城市数据
	 * 
	 * @param provinceDatas
	 * @return
	 */
	public HashMap<String, List<City>> getCityData(List<City> provinceDatas) {
		HashMap<String, List<City>> cityDatas = new HashMap<String, List<City>>();
		try {
			// Loads the whole table once and matches in memory, so the work grows as provinces
			// times rows.
			PreparedQuery<City> query = MyDatabase.getCityDao().queryBuilder().prepare();
			List<City> allCityDatas =  MyDatabase.getCityDao().query(query);
			// 根据省获得市
			for (int i = 0; i < provinceDatas.size(); i++) {
				List<City> cityData = new ArrayList<City>();
				for (int j = 0; j < allCityDatas.size(); j++) {
					// A city belongs to a province when its parent_id equals the province's id;
					// for example, province id 5 collects every row with parent_id 5.
					if (provinceDatas.get(i).getId()
							.equals(allCityDatas.get(j).getParent_id())) {
						// Copies only id, parent_id and name into a new City, so any other field
						// keeps its default value.
						City data = new City();
						data.setId(allCityDatas.get(j).getId());
						data.setParent_id(allCityDatas.get(j).getParent_id());
						data.setName(allCityDatas.get(j).getName());
						cityData.add(data);
					}
				}
				// Keyed by province name, so a province with no children maps to an empty list,
				// and two provinces with the same name leave only the later one's list.
				cityDatas.put(provinceDatas.get(i).getName(), cityData);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cityDatas;
	}

}
