/*
 * Fetches lookup data from a server and turns it into lists. Each method posts to the given URL
 * through getRequest, parses the reply as a JSON object, takes one named array and copies fields
 * of every element into model objects or strings. All methods share the static fields below as
 * scratch space and overwrite them on every call. Any network or JSON error propagates to the
 * caller.
 */
package com.lanrarel.truck.util;

import com.lanrarel.truck.ui.model.City;
import com.lanrarel.truck.ui.model.District;
import com.lanrarel.truck.ui.model.Driver;
import com.lanrarel.truck.ui.model.Province;
import com.lanrarel.truck.ui.model.Veh;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Scratch state shared by every method: after any call these hold that call's raw response,
	 * its array and its last element, so calls from more than one thread overwrite each other.
	 */
	public static JSONObject jsonObj;
	public static JSONArray jsonObjs;
	public static String result;
	public static Driver driver;
	public static Veh veh;
	public static Province province;
	public static City city;
	public static District district;
	/**
	 * getGoodsType and getVehType store their fresh result list here as well as returning it; each
	 * call replaces the list rather than clearing it.
	 */
	public static List<String> GoodsType;
	public static List<String> VehType;
	public static List<String> cargolist;
	
	/**
	 * 用于请求数据
	 * @param Url
	 * @return
	 * @throws Exception 
	 */
	public static String getRequest(String Url) throws Exception{
		// 第一步：创建HTTP请求
		HttpPost request = new HttpPost(Url);
		// 定义json对象
		JSONObject param = new JSONObject();

		// param never gets a key, so the body is always the two characters {} and the server sees
		// only the URL.
		StringEntity se = new StringEntity(param.toString());
		request.setEntity(se);

		// 第二步：发送HTTP请求
		HttpResponse httpResponse;
		// A new client per call, with no timeouts set here; the status code is not checked, so any
		// body, even an error page, is returned, and a non-JSON one makes the callers' parse
		// throw.
		httpResponse = new DefaultHttpClient().execute(request);

		// 得到Json格式的数据:
		String retSrc = EntityUtils.toString(httpResponse.getEntity());
		return retSrc;
	}
	
	/**
	 * 返回一个司机list集合
	 */
	public static List<Driver> getDrivers(String Url) throws Exception {
		
		// Expects a reply like {"Drivers":[{...}]}; a missing Drivers key or a missing field in
		// any element throws JSONException and no partial list is returned.
		result = getRequest(Url);

		// 获得对象数组
		jsonObjs = new JSONObject(result).getJSONArray("Drivers");

		List<Driver> drivers = new ArrayList<Driver>();

		// 遍历JSONArray
		for (int i = 0; i < jsonObjs.length(); i++) {

			jsonObj = jsonObjs.getJSONObject(i);

			driver = new Driver();

			driver.setDriverGUID(jsonObj.getString("DriverGUID"));
			driver.setDriverIDCardNo(jsonObj.getString("DriverIDCardNo"));
			driver.setDriverName(jsonObj.getString("DriverName"));
			driver.setDriverPhone(jsonObj.getString("DriverPhone"));
			driver.setIfAudit(jsonObj.getString("IfAudit"));
			drivers.add(driver);
		}
		return drivers;
	}
	
	/**
	 * 返回一个车辆list集合
	 */
	public static List<Veh> getVehs(String Url) throws Exception {
		
		result = getRequest(Url);
		
		// 获得对象数组
		jsonObjs = new JSONObject(result).getJSONArray("Vehicles");

		List<Veh> vehs = new ArrayList<Veh>();

		// 遍历JSONArray
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			veh = new Veh();
			
			veh.setVehLicenseNo(jsonObj.getString("VehLicenseNo"));
			veh.setOverallDimension(jsonObj.getString("OverallDimension"));
			veh.setVehType(jsonObj.getString("VehType"));
			veh.setVehAuditStatNo(jsonObj.getString("VehAuditStatNo"));
			veh.setVehWeight(jsonObj.getString("VehWeight"));
			veh.setVehicleGUID(jsonObj.getString("VehicleGUID"));
			// The server key is CargoType but it fills the CargoTypeNo property.
			veh.setCargoTypeNo(jsonObj.getString("CargoType"));
			vehs.add(veh);
		}
		return vehs;
	}
	
	/**
	 * Expects the array under ProvinceName, the same key each element uses for its name:
	 * {"ProvinceName":[{"ProvinceNo":..,"ProvinceName":..}]}.
	 */
	public static List<Province> getProvinces(String Url) throws Exception {
		
		result = getRequest(Url);
		
		// 获得对象数组
		jsonObjs = new JSONObject(result).getJSONArray("ProvinceName");

		List<Province> provinces = new ArrayList<Province>();

		// 遍历JSONArray
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			province = new Province();
			
			province.setProvinceNo(jsonObj.getString("ProvinceNo"));
			province.setProvinceName(jsonObj.getString("ProvinceName"));

			provinces.add(province);
		}
		return provinces;
	}
	
	/**
	 * Same pattern as getProvinces, with the array under CityName.
	 */
	public static List<City> getCities(String Url) throws Exception {
		
		result = getRequest(Url);

		// 获得对象数组
		jsonObjs = new JSONObject(result).getJSONArray("CityName");

		List<City> cities = new ArrayList<City>();

		// 遍历JSONArray
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			city = new City();

			city.setCityNo(jsonObj.getString("CityNo"));
			city.setCityName(jsonObj.getString("CityName"));

			cities.add(city);
		}
		return cities;
	}
	
	/**
	 * District data comes under Country keys: array CountryName, fields CountryNo and CountryName.
	 */
	public static List<District> getDistricts(String Url) throws Exception {
		
		result = getRequest(Url);
		
		// 获得对象数组
		jsonObjs = new JSONObject(result).getJSONArray("CountryName");

		List<District> districts = new ArrayList<District>();

		// 遍历JSONArray
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			district = new District();
			
			district.setCountryNo(jsonObj.getString("CountryNo"));
			district.setCountryName(jsonObj.getString("CountryName"));

			districts.add(district);
		}
		return districts;
	}
	

	public static List<String> getGoodsType(String Url) throws Exception {
		
		result = getRequest(Url);
		
		// The new list is assigned before parsing, so if parsing throws, the static field is left
		// holding an empty list.
		GoodsType = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("GoodsTypeName");
		
		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);

			GoodsType.add(jsonObj.getString("GoodsTypeName"));
		}
		return GoodsType;
	}
	

	/**
	 * The array key and the element key differ here: BrokenStatus holds objects whose BrokenName
	 * values are collected.
	 */
	public static List<String> getBrokenType(String Url) throws Exception {
		
		result = getRequest(Url);
		
		List<String> BrokenList = new ArrayList<String>();
		
		jsonObjs = new JSONObject(result).getJSONArray("BrokenStatus");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			BrokenList.add(jsonObj.getString("BrokenName"));
		}
		return BrokenList;
	}
	
	/**
	 * Reads the VehicleTrue array and its VehicleTrueName values; the local list only shares a
	 * name with getBrokenType.
	 */
	public static List<String> getTrueType(String Url) throws Exception {
		
		result = getRequest(Url);

		List<String> BrokenList = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("VehicleTrue");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			BrokenList.add(jsonObj.getString("VehicleTrueName"));
		}
		return BrokenList;
	}
	
	/**
	 * Collects StowageName from each StowageType element.
	 */
	public static List<String> getStowageType(String Url) throws Exception {
		
		result = getRequest(Url);

		List<String> StowageList = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("StowageType");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			StowageList.add(jsonObj.getString("StowageName"));
		}
		return StowageList;
	}
	
	/**
	 * Collects LostName from each LostType element.
	 */
	public static List<String> getLostType(String Url) throws Exception {
		
		result = getRequest(Url);

		List<String> LostList = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("LostType");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			LostList.add(jsonObj.getString("LostName"));
		}
		return LostList;
	}
	
	/**
	 * The element key BackOnTimeName differs from the array key SignBack.
	 */
	public static List<String> getSignBackType(String Url) throws Exception {
		
		result = getRequest(Url);

		List<String> SignList = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("SignBack");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			SignList.add(jsonObj.getString("BackOnTimeName"));
		}
		return SignList;
	}
	

	/**
	 * Like getGoodsType: the result is kept in the static VehType field, and an empty list is left
	 * there if parsing fails.
	 */
	public static List<String> getVehType(String Url) throws Exception {
		
		result = getRequest(Url);

		VehType = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("VehTypeName");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);

			VehType.add(jsonObj.getString("VehTypeName"));
		}

		return VehType;
	}
	
	/**
	 * Collects AttitudeName from each AttitudeType element; an empty array yields an empty list.
	 */
	public static List<String> getAttitudeType(String Url) throws Exception {
		
		result = getRequest(Url);

		List<String> AttitudeList = new ArrayList<String>();

		jsonObjs = new JSONObject(result).getJSONArray("AttitudeType");

		for (int i = 0; i < jsonObjs.length(); i++) {
			jsonObj = jsonObjs.getJSONObject(i);
			AttitudeList.add(jsonObj.getString("AttitudeName"));
		}
		return AttitudeList;
	}
}
