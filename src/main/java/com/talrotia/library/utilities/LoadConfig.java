package com.talrotia.library.utilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Loads property files from the "config/" resource folder and converts
 * their values into lookup maps.
 * */
public class LoadConfig {

	/**
	 * Reads a single value from a config file.
	 * @param fileName The file name under the config folder
	 * @param makeKey The key to look up
	 * @return the found value, null if the file cannot be read.
	 **/
	public static String readValue(String fileName, String makeKey){
		// A missing resource fails inside load and is printed like any read error; the result is
		// then null, as it is for a missing key.
		Properties prop = new Properties();
		BufferedInputStream in = null;
		String value = null;
		try {
			in = new BufferedInputStream(LoadConfig.class.getClassLoader().getResourceAsStream("config/" + fileName));
			prop.load(in);
			value = prop.getProperty(makeKey);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Reads all entries of a config file into a map.
	 * */
	public static Map<String, String> readValues(String fileName) {
		Properties prop = new Properties();
		BufferedInputStream in = null;
		// Never returns null. After a failure the map is empty or only partly filled.
		Map<String, String> map = new HashMap<String, String>();

		try {
			in = new BufferedInputStream(LoadConfig.class.getClassLoader().getResourceAsStream("config/" + fileName));
			prop.load(in);
			// The raw cast assumes every key is a String, which holds for entries loaded from a
			// file.
			for(String key:(Set<String>) (Set) prop.keySet()) {
				map.put(key,prop.getProperty(key));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * Same loading as readValues, with the same empty map on failure.
	 */
	public static Map<String,String> readTokenUrl(String fileName){
		Properties prop=new Properties();
		BufferedInputStream in=null;
		Map<String, String> map = new HashMap<String, String>();
		
		try{
			in = new BufferedInputStream(LoadConfig.class.getClassLoader().getResourceAsStream("config/" + fileName));
			prop.load(in);
			for(String key:(Set<String>) (Set) prop.keySet()) {
				map.put(key,prop.getProperty(key));
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
		return map;
	}
	public static Map<String,String> readNewsUrl(String fileName){
		Properties prop=new Properties();
		BufferedInputStream in=null;
		Map<String, String> map = new HashMap<String, String>();
		
		try{
			in = new BufferedInputStream(LoadConfig.class.getClassLoader().getResourceAsStream("config/" + fileName));
			prop.load(in);
			for(String key:(Set<String>) (Set) prop.keySet()) {
				map.put(key,prop.getProperty(key));
			}
	
		}catch(Exception e) {
			e.printStackTrace();
		}finally{
			try{
				if(in!=null){
					in.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return map;
	}
	/*** Converts each comma separated value into an array under the same key
	**/
	public static Map<String, String[]> construct(Map<String, String> originalMap){
		Map<String,String[]> secondMap=new HashMap<String,String[]>();
		for(Map.Entry<String, String> entry:originalMap.entrySet()) {
			// A null value throws. split drops trailing empty parts, so "a,b," gives two elements.
			secondMap.put(entry.getKey(), entry.getValue().split(","));
		}
		return secondMap;
	}
	/*** Maps each comma separated value to the array of keys that contain it
	 * <table>
	 * <tr>
	 * <td>original Map</td><td>converted Map</td>
	 * </tr>
	 * <tr>
	 * <td>55=2800</td><td>2800={"55"}</td>
	 * </tr>
	 * <tr>
	 * <td>56=2800</td><td>2800={"55","56"}</td>
	 * </tr>
	 * </table>
	**/
	public static Map<String, String[]> constructInverse(Map<String, String> originalMap){
		Map<String,String[]> secondMap=new HashMap<String,String[]>();
		for(Map.Entry<String, String> entry:originalMap.entrySet()) {
			String name=entry.getKey();
			String[] values=entry.getValue().split(",");
			for(int i=0;i<values.length;i++) {
				// The order of keys inside each array follows the HashMap iteration order of
				// originalMap, not file order.
				if(secondMap.get(values[i])==null) {
					/*it means this value string not exists*/
					secondMap.put(values[i], new String[]{name});
				}else {
					/*it means this value string is already contain in the map*/
					String[] newArray=secondMap.get(values[i]);
					// Each extra key copies the whole array, so a value shared by n keys costs
					// quadratic copying.
					String[] tmpArray=new String[newArray.length+1];
					System.arraycopy(newArray, 0, tmpArray, 0, newArray.length);
					tmpArray[tmpArray.length-1]=name;
					secondMap.put(values[i], tmpArray);
				}
			}
		}
		return secondMap;
	}
	/**
	 * Groups keys by their whole value, with no comma splitting.
	 */
	public Map<String, List<String>> constructMap(Map<String, String> m){
		Map<String, List<String>> rt = new HashMap<String, List<String>>();
		for (String s : m.keySet()){
			String val = m.get(s);
			List<String> cur = rt.get(val);
			if (cur == null){
				cur = new ArrayList<String>();
				rt.put(val, cur);
			}
			cur.add(s);
		}
		return rt;
	}
}
